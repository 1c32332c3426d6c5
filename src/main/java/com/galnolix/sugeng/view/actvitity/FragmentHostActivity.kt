/*
 * Base for screens made of one fragment under a titled bar. A subclass passes the title and the
 * fragment class to the constructor, and the intent's extras become the fragment's arguments
 * unchanged.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment

/**
 * A screen that is one fragment under a title bar; the intent's extras are the fragment's
 * arguments.
 */
abstract class FragmentHostActivity(private val title: String,
                                    private val fragment: Class<out BaseFragment>) : BaseActivity() {
    /**
     * The bar gets the constructor's title, the same for every launch.
     */
    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle(title).build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new fragment is made on every creation, recreation included, and replace puts it in
        // the content view in place of any fragment already there, so two are never stacked.
        FragmentUtils.replaceFragment(supportFragmentManager,
                BaseFragment.newInstance(fragment, intent.extras), android.R.id.content, false)
    }
}
