/*
 * Runs search in a single content view. On first creation it adds SearchFragment with no
 * arguments. After a recreation the fragment manager restores whatever is showing, the results
 * included.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.SearchFragment

/**
 * Search: the search page (history and hot words) in the content view; its results replace it
 * there on the back stack.
 */
class SearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adding only on first creation stops a second search page being stacked over restored
        // results.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(supportFragmentManager,
                    BaseFragment.newInstance(SearchFragment::class.java, null), android.R.id.content)
        }
    }
}
