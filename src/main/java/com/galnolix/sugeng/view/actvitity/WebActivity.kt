/*
 * Hosts a single web fragment: start puts the url into the intent, and onCreate copies it into the
 * fragment's arguments under the same key. Back presses are offered to the fragment before the
 * activity handles them.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.Context
import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.navigation.IntentLauncher
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.Webfragment

/**
 * Shows a web page (Webfragment) under a toolbar; back goes back in the page first.
 */
class WebActivity : BaseActivity() {
    private var webFragment: Webfragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setDefaultNavigationBack()
        val args = Bundle()
        // A missing url extra is passed on to the fragment as null.
        args.putString("url", intent.getStringExtra("url"))
        webFragment = BaseFragment.newInstance(Webfragment::class.java, args)
        FragmentUtils.addFragment(supportFragmentManager, webFragment!!, R.id.web_container)
    }

    override fun onBackPressed() {
        // The fragment answers true when it used the press; false, or no fragment at all (null is
        // not true), lets the activity go back as usual.
        if (webFragment?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object {
        fun start(context: Context?, url: String) {
            // A null context starts nothing and returns quietly.
            context ?: return
            IntentLauncher.startActivityWithExtra(context, WebActivity::class.java, "url", url)
        }
    }
}
