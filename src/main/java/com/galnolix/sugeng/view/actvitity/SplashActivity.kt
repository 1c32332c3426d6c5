/*
 * Runs the launch screen. onCreate goes full screen, posts skipRunnable one second out, refreshes
 * a logged-in session that lacks a mobile number, and fetches the app switch. When the runnable
 * fires, key_show_new (true until SelectChannelActivity clears it) decides between opening channel
 * selection and loading a splash ad. A load error, a timeout, a null ad, or the shown ad being
 * skipped or running out all end in goToMain. Request code 123 reposts the runnable, and a return
 * from app settings either prompts again or opens channel selection on a first run.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.galnolix.common.util.Abase
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.sugeng.R
import com.galnolix.sugeng.ad.AdManagerInitializer
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.AppSwitch
import com.galnolix.sugeng.navigation.IntentLauncher
import com.galnolix.sugeng.utils.PrefKeys
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_splash.*
import pub.devrel.easypermissions.AppSettingsDialog

import retrofit2.Call

class SplashActivity : PermissionActivity() {
    private val delayMillis: Long = 1000
    private var countdownTimer: CountDownTimer? = null

    /**
     * Shared by scheduleSkip and onPermissionsGranted; keeping one instance lets removeCallbacks
     * drop a pending post before reposting.
     */
    private val skipRunnable = Runnable {
            if(PreferencesUtil.get("key_show_new", true)){
                ActivityUtils.startActivity(this, SelectChannelActivity::class.java)
                finish()
            }else {
                loadSplashAd()
            }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
        setContentView(R.layout.activity_splash)
        scheduleSkip()
        checkLoginState()
        fetchAppSwitch()
    }

    private fun checkLoginState() {
        // An empty or null mobile on the logged-in user triggers refreshLogin; users with a mobile
        // are left as they are.
        if (AccountManager.getInstance().isLoggedIn) {
            val user = AccountManager.getInstance().user
            if (TextUtils.isEmpty(user!!.mobile)) {
                AccountManager.getInstance().refreshLogin()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countdownTimer?.cancel()
    }

    /**
     * Consumes Back so the splash screen cannot be left before it routes onward; other keys get
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Called from the ad listener and from SplashAdInteraction; finishing here takes the splash
     * screen off the back stack.
     */
    fun goToMain() {
        // 跳转到主页
        IntentLauncher.startActivity(this, MainActivity::class.java)
        finish()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        if (requestCode == 123) {
            Logger.t("Activity").d("onPermissionsGranted")
            // After this grant, the one-second skip is scheduled again, replacing a pending one.
            handler.removeCallbacks(skipRunnable)
            handler.postDelayed(skipRunnable, delayMillis)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Back from the settings screen: if checkPermissions(false) returns false, the
            // settings prompt is built and shown again.
            if (!checkPermissions(false)) {
                val dialog =
                        AppSettingsDialog.Builder(this)
                        .setTitle("权限提示")
                        .setRationale("本软件绝不会对用户的联系人,短信读取上传,不收集泄露个人信息.sdcard权限缓存书籍时会使用")
                        .setPositiveButton(getString(R.string.permission_setting))
                        .setNegativeButton(getString(R.string.permission_cancel))
                        .build()
                dialog.show()
            }else {
                openChannelSelectIfNew()

            }

        }
    }

    /**
     * Acts only while key_show_new is unset or true; on later runs it returns without navigating.
     */
    private fun openChannelSelectIfNew() {
        if(PreferencesUtil.get("key_show_new", true)){
            ActivityUtils.startActivity(this, SelectChannelActivity::class.java)
            finish()
        }
    }

    // Load the splash ad and show it in ad_container, or go to the main page on failure
    private fun loadSplashAd() {
        // The ad manager is configured with the application context, while the ad native is
        // created for this activity.
        var ttAdNative = AdManagerInitializer.getConfiguredManager(Abase.getContext()).createAdNative(this)



// Config ad slot
        var adSlot = AdSlot.Builder().setCodeId("808393966")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build()
        // Each failure callback, and a null ad, leads to goToMain.
        ttAdNative.loadSplashAd(adSlot, object: TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String?) {
                goToMain()
            }

            override fun onTimeout() {
                goToMain()
            }
            override fun onSplashAdLoad(ad: TTSplashAd?) {
                if(ad == null){
                    goToMain()
                }else {
                    // The splash artwork is hidden with INVISIBLE rather than GONE, so its layout
                    // space is kept while the ad container shows.
                    root_splash_holder?.visibility = View.INVISIBLE
                    ad_container?.visibility = View.VISIBLE

                    // 获取SplashView
                    val view: View = ad.getSplashView()

                    // 把SplashView 添加到ViewGroup中
                    ad_container.removeAllViews()
                    // Existing children are removed just before this, so the container holds only
                    // this splash view.
                    ad_container.addView(view)
                    ad.setSplashInteractionListener(SplashAdInteraction(this@SplashActivity))
                }
            }
        })

    }

    // Fetch app switch information and persist attendance preference.
    private fun fetchAppSwitch() {
        APIManager.get().api.getSwitchApp()
                .enqueue(object : ResponseResultCallback<AppSwitch>() {
                    override fun onSuccess(call: Call<AppSwitch>, response: AppSwitch) {
                        // A reply arriving after finish is dropped, so once the splash has moved
                        // on, the previously stored SHOW_SIGN_IN value stays.
                        if (isDestroyed || isFinishing) {
                            return
                        }
                        PreferencesUtil.put(PrefKeys.SHOW_SIGN_IN, response.isAttendance)
                    }

                    override fun onFail(call: Call<AppSwitch>, excepiton: APIError) {
                        super.onFail(call, excepiton)
                        if (isDestroyed || isFinishing) {
                            return
                        }
                        // A failed fetch stores false, so SHOW_SIGN_IN reads false instead of
                        // keeping an older value.
                        PreferencesUtil.put(PrefKeys.SHOW_SIGN_IN, false)
                    }
                })
    }

    /**
     * Delay one second before leaving the splash screen
     */
    private fun scheduleSkip() {
        handler.postDelayed(skipRunnable, delayMillis)
    }

    /**
     * Holds the activity so that skipping the ad or letting it run out calls goToMain; the click
     * and show callbacks are left empty.
     */
    class SplashAdInteraction(val activity: SplashActivity) : TTSplashAd.AdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {

        }

        override fun onAdShow(view: View?, type: Int) {

        }



        override fun onAdSkip() {
            activity.goToMain()
        }

        override fun onAdTimeOver() {
            activity.goToMain()
        }

    }
}
