/*
 * Hosts four tab fragments in R.id.content and switches between them from a bottom navigation bar.
 * Each tab fragment is built once, lazily. switchFragment hides the shown fragment, then shows or
 * adds the chosen one and records it in currentFragment; onCreate first rebuilds currentFragment
 * from fragments restored after a recreation. Selecting a tab also recolors the status bar and
 * records an event. Back presses go to the shelf fragment first and then to an exit dialog, and
 * 300 ms after creation an interstitial ad is requested and shown unless the activity is destroyed
 * by then.
 */
package com.galnolix.sugeng.view.actvitity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTInteractionAd
import com.fold.dialog.listener.DialogClickListener
import com.galnolix.common.util.FragmentUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.sugeng.R
import com.galnolix.sugeng.ad.AdManagerInitializer
import com.galnolix.sugeng.utils.AppUtils2
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.common.StatisticsHelper
import com.galnolix.sugeng.view.fragment.BookShelfFragment
import com.galnolix.sugeng.view.fragment.BookstoreMainFragment
import com.galnolix.sugeng.view.fragment.ExploreFragment
import com.galnolix.sugeng.view.fragment.ProfileFragment
import com.galnolix.sugeng.view.widget.BottomNavigationViewEx
import com.galnolix.sugeng.view.widget.HeaderImgDialog

/**
 * 主框架Activity
 */
class MainActivity : BaseActivity() {

    /** 当前显示的Fragment */
    private var currentFragment: BaseFragment? = null
    /**
     * Each tab fragment is created on first access, or taken from those a recreation restored, and
     * then reused, so switchFragment can compare instances by identity.
     */
    private val mBookstoreMainFragment by lazy { restoredOrNew<BookstoreMainFragment>(null) }
    private val mExploreFragment by lazy { restoredOrNew<ExploreFragment>(null) }
    private val mBookShelfFragment by lazy { restoredOrNew<BookShelfFragment>(null) }
    private val mMineFragment by lazy { restoredOrNew<ProfileFragment>(Bundle()) }

    /**
     * Returns the first fragment of type T that the fragment manager already holds, such as one
     * restored after a recreation, and builds a new one with args only when none is found; a
     * restored fragment does not receive args.
     */
    private inline fun <reified T : BaseFragment> restoredOrNew(args: Bundle?): T =
            supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull() ?: BaseFragment.newInstance(T::class.java, args)

    /**
     * A nested class rather than an inner one, so it holds no reference to the activity;
     * confirming the exit dialog calls AppUtils2.exitApp.
     */
    class ExitConfirmListener : DialogClickListener() {
        override fun onClick() {
            AppUtils2.exitApp()
        }
    }

    /**
     * The shelf fragment gets the back press first and consumes it by returning true; otherwise
     * the exit dialog is shown instead of finishing the activity.
     */
    override fun onBackPressed() {
        if (mBookShelfFragment.onBackPressed()) {
            return
        }
        showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before initBottomNav, which looks up the bar by id.
        setContentView(R.layout.activity_main)
        // A recreation brings the tab fragments back with their hidden flags, and the bar its tab.
        currentFragment = supportFragmentManager.fragments.firstOrNull { it.id == R.id.content && !it.isHidden } as BaseFragment?

        initBottomNav()

        // A missing key reads as true, so this write happens only until the flag has been stored
        // as false once.
        if (PreferencesUtil.get<Boolean>("first_enter", true)) {
            PreferencesUtil.put("first_enter", false)
        }

        // The ad request runs 300 ms later on the handler, after onCreate has returned.
        handler.postDelayed({ loadInteractionAd() }, 300)
    }

    /**
     * A null argument is ignored, and choosing the fragment already shown does nothing. Otherwise
     * the shown fragment is hidden rather than removed, so its state stays, and the new one is
     * shown if already added or added to R.id.content if not. For example, the first switch from
     * shelf to explore hides shelf and adds explore; switching back hides explore and shows shelf.
     */
    private fun switchFragment(fragment: BaseFragment?) {
        fragment ?: return
        if (currentFragment !== fragment) {
            currentFragment?.let { FragmentUtils.hideFragment(it) }
            if (fragment.isAdded) {
                FragmentUtils.showFragment(fragment)
            } else {
                FragmentUtils.addFragment(supportFragmentManager, fragment, R.id.content)
            }
            currentFragment = fragment
        }
    }

    /**
     * The profile tab uses R.color.white. Other tabs get white when AppUtils2 reports light status
     * bar support, and a fixed translucent tint otherwise.
     */
    private fun updateStatusBarColor(itemId: Int) {
        if (itemId == R.id.nav_mine) {
            window.statusBarColor = resources.getColor(R.color.white)
        } else {
            if (AppUtils2.supportsLightStatusBar()) {
                window.statusBarColor = Color.WHITE
            } else {
                window.statusBarColor = Color.parseColor("#26000000")
            }
        }
    }

    private fun showExitDialog() {
        val builder = HeaderImgDialog.Builder(supportFragmentManager)
        builder.setDesc("是否确定退出程序?")
        builder.setCancelTxt("取消")
        builder.setConfirmTxt("退出")
        builder.setConfirmClickListener(ExitConfirmListener())
        builder.show()
    }

    /**
     * Kept as a field so onDestroy can drop it; each loadInteractionAd call replaces it.
     */
    private var adNative: TTAdNative? = null

    override fun onDestroy() {
        super.onDestroy()
        adNative = null
    }

    /**
     * 请求插屏广告
     */
    private fun loadInteractionAd() {
        adNative = AdManagerInitializer.getConfiguredManager(this).createAdNative(this)
        // 创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(900, 900)
                .build()
        // 加载广告，结果通过监听返回
        adNative?.loadInteractionAd(adSlot, object : TTAdNative.InteractionAdListener {
            // A failed load is only logged and is not retried.
            override fun onError(code: Int, message: String?) {
                Log.d("ad", "error main dialog $code and $message")
            }

            override fun onInteractionAdLoad(ad: TTInteractionAd?) {
                // The load result can arrive after the activity is destroyed, and showing the ad
                // then would attach it to a dead activity.
                if (isDestroyed) {
                    return
                }
                ad?.showInteractionAd(this@MainActivity)
            }
        })
    }

    private fun initBottomNav() {
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setShiftingMode(false)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setItemHorizontalTranslationEnabled(false)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setLabelVisibilityEnabled(false)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setBadgeAt(0, null)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setBadgeAt(1, null)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setBadgeAt(2, null)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).itemTextColor = resources.getColorStateList(R.color.bottom_nav_item_selector)
        // The status bar is recolored before the id is matched, so an unknown id recolors it too;
        // returning false for such an id tells the bar not to select that item.
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setOnNavigationItemSelectedListener {
            updateStatusBarColor(it.itemId)
            when (it.itemId) {
                R.id.nav_home -> {
                    switchFragment(mBookstoreMainFragment)
                    StatisticsHelper.trackEvent(this, "BOOKSTORE")
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.nav_explore -> {
                    switchFragment(mExploreFragment)
                    StatisticsHelper.trackEvent(this, "EXPLORE")
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.nav_shelf -> {
                    switchFragment(mBookShelfFragment)
                    StatisticsHelper.trackEvent(this, "FAVORITES")
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.nav_mine -> {
                    switchFragment(mMineFragment)
                    StatisticsHelper.trackEvent(this, "ME")
                    return@setOnNavigationItemSelectedListener true
                }
                else -> {
                    return@setOnNavigationItemSelectedListener false
                }
            }
        }

        // Starts with the item at index 1 selected, unless a recreation brought back the tab shown.
        if (currentFragment == null) findViewById<BottomNavigationViewEx>(R.id.bottom_nav).currentItem = 1
    }

    /**
     * 显示底部导航
     */
    fun showBottomNav() {
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav)?.visibility = View.VISIBLE
    }

    fun hideBottomNav() {
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).visibility = View.GONE
    }

    /**
     * Shows the bookstore fragment directly, then selects the item at index 1 on the bar.
     */
    fun selectDefaultTab() {
        switchFragment(mBookstoreMainFragment)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav)?.currentItem = 1
    }
}
