/*
 * Starts payments on two platforms. The instance pay runs PayUrlTask, which asks the server on a
 * background thread to create a recharge order and reads pay_url from the JSON reply. Back on the
 * main thread it stores that URL on the order and passes the order to PayResultTask for ALIPAY or
 * to WechatPay for WECHAT. The static pay skips the server step when the caller already has a URL.
 * The Activity is held weakly so tasks stop once it is gone.
 */
package com.galnolix.sugeng.pay

import android.app.Activity
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.pay.wechat.WechatPay
import com.galnolix.sugeng.pay.result.PayResultTask
import com.galnolix.sugeng.utils.LoadingUtils
import com.orhanobut.logger.Logger
import org.json.JSONObject
import java.lang.ref.WeakReference

class PayProcessor(activity: Activity) {

    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    companion object {
        // A null or empty URL returns at once, and the callback is never invoked.
        fun pay(platform: PayMethod, payUrl: String?, activity: Activity, callback: PayCallback?) {
            if (TextUtils.isEmpty(payUrl)) {
                return
            }

            val payOrder = PayOrder().apply {
                this.payMethod = platform
                this.payUrl = payUrl
            }

            if (platform == PayMethod.ALIPAY) {
                PayResultTask(activity, payOrder, callback).execute()
            } else if (platform == PayMethod.WECHAT) {
                WechatPay.getInstance(activity).pay(payOrder, callback)
            } else {
                Log.e("pay", "pay method not support")
            }
        }

        // Shows loading before the request and dismisses it afterwards; it uses the order's uid,
        // chargeId and the method's payName.
        class PayUrlTask(activity: Activity, private val payOrder: PayOrder, private val callback: PayCallback?) : AsyncTask<Void, Void, String>() {
            private val activityRef: WeakReference<Activity> = WeakReference(activity)

            override fun onPreExecute() {
                LoadingUtils.show()
            }

            override fun doInBackground(vararg params: Void?): String? {
                try {
                    activityRef.get() ?: return null

                    val response = APIManager.get().api
                        .genRechargeOrder(payOrder.uid, payOrder.payMethod.payName, payOrder.chargeId)
                        .execute()
                    val body = response.body()
                    val jsonStr = body?.string()

                    // A missing body, an empty string, invalid JSON or a missing pay_url key all
                    // end in null, because getString throws and the catch only logs.
                    if (!jsonStr.isNullOrEmpty()) {
                        val obj = JSONObject(jsonStr)
                        return obj.getString("pay_url")
                    }
                } catch (ex: Exception) {
                    Logger.d(ex.message)
                }

                return null
            }

            override fun onPostExecute(payUrl: String?) {
                val activity = activityRef.get() ?: return
                LoadingUtils.dismiss()

                // With no URL, nothing follows the dismissed loading indicator and the callback is
                // not invoked.
                if (!TextUtils.isEmpty(payUrl)) {
                    payOrder.payUrl = payUrl
                    if (payOrder.payMethod == PayMethod.ALIPAY) {
                        PayResultTask(activity, payOrder, callback).execute()
                    }
                    if (payOrder.payMethod == PayMethod.WECHAT) {
                        WechatPay.getInstance(activity).pay(payOrder, callback)
                    }
                }
            }
        }
    }

    /**
     * Returns without starting anything if the Activity has already been collected.
     */
    fun pay(payOrder: PayOrder, callback: PayCallback?) {
        val activity = activityRef.get() ?: return
        PayUrlTask(activity, payOrder, callback).execute()
    }
}
