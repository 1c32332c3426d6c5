/*
 * Connects a JsBridge web view to native features. Pages send JSON messages to one registered
 * handler, each naming an action and carrying its data as a string. dispatchAction routes these to
 * the login, payment, toast, app-launch, toolbar-list and touch-intercept helpers. Results go back
 * to the page through sendMessage, which calls a named JavaScript handler. The web view and its
 * activity are held only weakly, so each helper checks that they still exist and quietly does
 * nothing once they are gone.
 */
package com.galnolix.sugeng.view.webview

import android.app.Activity
import android.text.TextUtils
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.pay.PayCallback
import com.galnolix.sugeng.pay.PayMethod
import com.galnolix.sugeng.pay.PayOrder
import com.galnolix.sugeng.pay.PayProcessor
import com.galnolix.sugeng.utils.AppUtils2
import com.galnolix.sugeng.view.actvitity.LoginActivity
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference
import lib.bridge.js.core.CallBackFunction
import lib.bridge.js.core.JsBridgeWebView
import org.json.JSONArray
import org.json.JSONObject

class JsBridgeHelper(webView: JsBridgeWebView) {

    /**
     * Weak references do not keep the web view or its activity alive after the rest of the app has
     * released them.
     */
    private val webViewRef = WeakReference(webView)
    private val activityRef: WeakReference<Activity>
    private val toolbarBlackList = ArrayList<String>()

    companion object {
        private const val TAG = "JSBridgeHelper"

        private const val ACTION_KEY = "action"
        private const val DATA_KEY = "data"

        fun getActionKey(): String {
            return JsBridgeHelper.ACTION_KEY
        }

        fun getDataKey(): String {
            return DATA_KEY
        }
    }

    init {
        // The constructor requires the web view's context to be an Activity; with any other
        // context, this cast throws.
        val activity = webView.context as Activity
        activityRef = WeakReference<Activity>(activity)

        // Messages from the page arrive as JSON with an action and its data
        webViewRef.get()?.registerHandler(
            "galnolix") { data, jsCallback ->
            try {

                val json = JSONObject(data)
                // optString returns an empty string for a missing key, which matches no action in
                // dispatchAction, so such a message is ignored; a nested data object arrives as
                // its JSON text.
                val action = json.optString(ACTION_KEY)
                val dataJson = json.optString(DATA_KEY)

                dispatchAction(action, dataJson, jsCallback)
            } catch (t: Throwable) {
                // A malformed message is only logged, and the page's callback is never invoked.
                Logger.t("CATCH_ERROR").e(t.toString())
            }
        }
    }

    private fun startPay(json: String) {
        // Nothing is paid once the activity has been released.
        val activity = activityRef.get() ?: return
        try {
            val jsonObject = JSONObject(json)
            // getString throws when platform or url is missing, and the catch below turns that
            // into a printed stack trace with no payment.
            val platform = jsonObject.getString("platform")
            val url = jsonObject.getString("url")

            PayProcessor.pay(
                if (TextUtils.equals(platform, PayMethod.ALIPAY.payName)) PayMethod.ALIPAY else PayMethod.WECHAT,
                url,
                callback = object : PayCallback {
                    override fun onPayResult(payOrder: PayOrder, msg: String?) {
                        ToastUtils.showShort("支付错误")
                        postPayResult(payOrder, "error $msg")
                    }

                    override fun onPayStart(payOrder: PayOrder) {
                        ToastUtils.showShort("支付成功")
                        postPayResult(payOrder, "success")
                    }

                    override fun onPayFinish(payOrder: PayOrder) {
                        ToastUtils.showShort("支付取消")
                        postPayResult(payOrder, "cancel")
                    }

                },
                activity = activity
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun sendMessage(key: String, info: String?, jsCallback: CallBackFunction? = null) {

        // A null, empty or whitespace-only payload is not sent at all.
        if (StringUtils.isTrimEmpty(info))
            return

        webViewRef.get()?.callHandler(key, info, jsCallback)
    }

    private fun navigateToLogin() {
        // Opens the login screen only when no user is logged in and the activity still exists.
        if (!AccountManager.getInstance().isLoggedIn && activityRef.get() != null) {
            ActivityUtils.startActivity(
                activityRef.get(),
                LoginActivity::class.java,
                R.anim.activity_forward_enter,
                R.anim.activity_forward_exit
            )
        }
    }


    private fun openApp(info: String) {
        activityRef.get()?.let { AppUtils2.openApp(it, info) }
    }

    private fun setToolbarBlackList(jsonString: String) {
        try {
            val json = JSONArray(jsonString)

            val length = json.length()
            // Items are appended and never cleared, so repeated messages pile up duplicates; if
            // parsing fails partway through, the items already added stay.
            for (i in 0 until length) {
                toolbarBlackList.add(json.getString(i))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setRequestDisallowIntercept(json: String) {
        try {
            val jsonObject = JSONObject(json)
            // A missing flag defaults to false, which allows the parent views to intercept touches
            // again.
            webViewRef.get()?.requestDisallowInterceptTouchEvent(jsonObject.optBoolean("requestDisallowInterceptTouchEvent", false))
        } catch (t: Throwable) {
            Logger.t("CATCH_ERROR").e(t.toString())
        }
    }

    private fun handleShare(jsonData: String, jsCallback: CallBackFunction) {

    }

    private fun showToast(msg: String) {
        // Toasts are shown only while the activity is still referenced.
        if (activityRef.get() == null)
            return

        try {

            ToastUtils.showShort(msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun dispatchAction(action: String, data: String, jsCallback: CallBackFunction) {
        Logger.d(TAG, "action $action , data $data")

        // Action names must match exactly; an unknown action falls through every branch and is
        // dropped silently.
        when(action){
            "shareToNative" ->{
                handleShare(data, jsCallback)
            }
            "openApp" ->{
                openApp(data)
            }
            "toolbar_black_list" ->{
                setToolbarBlackList(data)
            }
            "jumpToLogin" ->{
                navigateToLogin()
            }
            "doPay" ->{
                startPay(data)
            }
            "toast" ->{
                showToast(data)
            }
            "requestEvent" ->{
                setRequestDisallowIntercept(data)
            }
        }
    }

    private fun postPayResult(payOrder: PayOrder, result: String?) {
        // Produces an object such as {"status":"success","amount":…,"id":…}; the status is never
        // blank, so it is always sent while the web view is alive.
        val js = JSONObject()
        js.put("status", result)
        js.put("amount", payOrder.rechargeAmount)
        js.put("id", payOrder.chargeId)

        sendMessage("pay_result", js.toString())
    }
}
