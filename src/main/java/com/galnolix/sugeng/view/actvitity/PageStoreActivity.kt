/*
 * Shows a single bookstore page when a route opens it. The route's "id" query becomes the PAGE_ID
 * argument, and the fragment fills the toolbar title itself.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.PageStoreFragment
import kotlinx.android.synthetic.main.activity_title_list.*

/**
 * A bookstore page of its own, opened by the in-app route page?id=N; the page's title goes into
 * the toolbar.
 */
class PageStoreActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_list)
        setDefaultNavigationBack()
        val args = Bundle()
        // Without a route URI, or without an id query, the page id is null.
        args.putString(PageStoreFragment.PAGE_ID, intent.data?.getQueryParameter("id"))
        val fragment = BaseFragment.newInstance(PageStoreFragment::class.java, args)
        // Handing over the title view means the page's own title appears once it is known, and the
        // activity never sets it.
        fragment.setTitleTextView(tv_toolbar_title)
        FragmentUtils.addFragment(supportFragmentManager, fragment, R.id.list_container)
    }
}
