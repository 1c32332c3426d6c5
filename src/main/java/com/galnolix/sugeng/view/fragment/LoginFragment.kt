/*
 * Runs the login screen: a form for phone number and auth code, plus buttons that call the account
 * manager with other login codes. Text watchers on both fields enable the login button once either
 * field has text. The watcher on the auth code field also swaps the header background. The
 * watchers are attached in onViewCreated and detached in onDestroyView. All clicks go through
 * onClick, and a code login is only sent after LoginManager reports that a code was requested; a
 * posted event with code 1 and true then finishes the activity.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.TextKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import com.galnolix.common.bar.ImmersionBar
import com.galnolix.common.util.NetworkUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.util.ViewUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.app.account.login.sms.LoginManager
import com.galnolix.sugeng.app.account.login.sms.LoginRequest
import com.galnolix.sugeng.event.Event
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.widget.ScaleImageView
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginFragment : BaseFragment(), View.OnClickListener {

    /**
     * Kept as fields so the same watcher instances can be removed in onDestroyView.
     */
    private var mLoginEtMobileTextWatcher: TextWatcher? = null
    private var mLoginEtAuthcodeTextWatcher: TextWatcher? = null

    private fun initTextWatcher() {
        mLoginEtMobileTextWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The button is disabled only while both fields are empty; for example, a mobile
                // of 138 with no code still enables it.
                if (TextUtils.isEmpty(s) && StringUtils.isEmpty(view?.findViewById<EditText>(R.id.login_et_authcode)!!.text)) {
                    view?.findViewById<Button>(R.id.login_btn_login)!!.isEnabled = false
                    view?.findViewById<Button>(R.id.login_btn_login)!!.setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                    return
                }
                // ViewUtils.setGone is called with false before enabling the button; the auth code
                // watcher makes no such call.
                ViewUtils.setGone(view?.findViewById(R.id.login_btn_login), false)
                view?.findViewById<Button>(R.id.login_btn_login)!!.isEnabled = true
                view?.findViewById<Button>(R.id.login_btn_login)!!.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        view?.findViewById<EditText>(R.id.login_et_mobile)!!.addTextChangedListener(mLoginEtMobileTextWatcher)

        mLoginEtAuthcodeTextWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // No input is kept until an auth code has been requested
                if (!LoginManager.getInstance().isAuthCodeSent()) {
                    // s is the same Editable that is cleared here, so it reads as empty in the
                    // check below.
                    TextKeyListener.clear(view?.findViewById<EditText>(R.id.login_et_authcode)!!.text)
                }
                if (TextUtils.isEmpty(s) && StringUtils.isEmpty(view?.findViewById<EditText>(R.id.login_et_mobile)!!.text)) {
                    // The open-eyes background shows while both fields are empty, and the
                    // closed-eyes one shows otherwise.
                    view?.findViewById<ScaleImageView>(R.id.header_layout_bg)!!.setBackgroundResource(R.drawable.bg_signin_openeyes)
                    view?.findViewById<Button>(R.id.login_btn_login)!!.isEnabled = false
                    view?.findViewById<Button>(R.id.login_btn_login)!!.setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                    return
                }
                view?.findViewById<ScaleImageView>(R.id.header_layout_bg)!!.setBackgroundResource(R.drawable.bg_signin_closeeyes)
                view?.findViewById<Button>(R.id.login_btn_login)!!.isEnabled = true
                view?.findViewById<Button>(R.id.login_btn_login)!!.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        view?.findViewById<EditText>(R.id.login_et_authcode)!!.addTextChangedListener(mLoginEtAuthcodeTextWatcher)
    }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun initImmersionBar() {
        // Destroys the activity's bar before building one for this fragment; any failure is only
        // logged under the CATCH_ERROR tag.
        try {
            attachActivity.getImmersionBar()?.destroy()

            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar?.transparentStatusBar()
                    ?.flymeOSStatusBarFontColor(R.color.textColorPrimary)
                    ?.statusBarDarkFont(true)
                    ?.init()
        } catch (e: Throwable) {
            Logger.t("CATCH_ERROR").e(e.toString())
        }
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }


    override fun onClick(v: View) {
        // Branches are tried in order, each comparing v with the view found by its id.
        when (v) {
            view?.findViewById<View>(R.id.icon_back) -> {
                attachActivity.finish()
            }
            view?.findViewById<Button>(R.id.login_btn_authcode) -> {
                // With no connection, a short toast is shown and no code is requested.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort("请连接网络")
                    return
                }

                // The mobile text is passed untrimmed, unlike in the login branch, together with
                // the auth code button itself; focus then moves to the code field.
                LoginManager.getInstance().sendAuthCode(view?.findViewById<EditText>(R.id.login_et_mobile)!!.text.toString(), view?.findViewById<Button>(R.id.login_btn_authcode))
                view?.findViewById<EditText>(R.id.login_et_authcode)!!.requestFocus()
            }
            view?.findViewById<Button>(R.id.login_btn_login) -> {
                val loginManager = LoginManager.getInstance()
                // Both fields are trimmed before the request is built; without a requested code, a
                // long toast is shown instead.
                if (loginManager.isAuthCodeSent()) {
                    val loginRequest = LoginRequest()
                    loginRequest.mobile = view?.findViewById<EditText>(R.id.login_et_mobile)!!.text.toString().trim()
                    loginRequest.authCode = view?.findViewById<EditText>(R.id.login_et_authcode)!!.text.toString().trim()
                    AccountManager.getInstance().login(1, loginRequest)
                } else {
                    ToastUtils.showLong("请先发送验证码")
                }
            }
            view?.findViewById<View>(R.id.btn_login_wechat) -> {
                // The two social buttons pass 2 and 4 with no request object.
                AccountManager.getInstance().login(2, null)
            }
            view?.findViewById<View>(R.id.btn_login_qq) -> {
                AccountManager.getInstance().login(4, null)
            }
        }
    }

    /**
     * Returns true; onEvent below relies on this registration to receive events.
     */
    override fun isRegisterEventBus() = true

    /**
     * A successful login (event code 1 with true) closes the login screen.
     */
    @Keep
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: Event<*>?) {
        // Any other code, false data or a null event is ignored. With POSTING, this runs on
        // whichever thread posted the event.
        if (event?.code == 1 && event.data == true) {
            attachActivity.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases LoginManager once the view is torn down, then detaches each watcher from the
        // same field it was added to.
        LoginManager.getInstance().release()
        mLoginEtMobileTextWatcher?.let {
            view?.findViewById<EditText>(R.id.login_et_mobile)!!.removeTextChangedListener(it)
        }
        mLoginEtAuthcodeTextWatcher?.let {
            view?.findViewById<EditText>(R.id.login_et_authcode)!!.removeTextChangedListener(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button starts disabled until a watcher sees text in one of the fields.
        this.view?.findViewById<Button>(R.id.login_btn_login)!!.isEnabled = false
        initTextWatcher()

        // The preference defaults to true, so the label changes only once is_new_usr has been
        // stored as false.
        val isNewUser = PreferencesUtil.get("is_new_usr", true)
        if (!isNewUser) {
            this.view?.findViewById<Button>(R.id.login_btn_login)!!.text = "登录"
        }
        // Keep the back icon below the transparent status bar
        val layoutParams = this.view?.findViewById<ImageView>(R.id.icon_back)!!.layoutParams as FrameLayout.LayoutParams
        // The cast assumes the back icon's parent is a FrameLayout; the top margin equals the
        // status bar height.
        layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0)
        this.view?.findViewById<ImageView>(R.id.icon_back)!!.layoutParams = layoutParams
        // All five clickable views share the onClick handler above.
        this.view?.findViewById<Button>(R.id.login_btn_authcode)!!.setOnClickListener(this)
        this.view?.findViewById<Button>(R.id.login_btn_login)!!.setOnClickListener(this)
        this.view?.findViewById<ImageView>(R.id.btn_login_qq)!!.setOnClickListener(this)
        this.view?.findViewById<ImageView>(R.id.btn_login_wechat)!!.setOnClickListener(this)
        this.view?.findViewById<ImageView>(R.id.icon_back)!!.setOnClickListener(this)
    }
}
