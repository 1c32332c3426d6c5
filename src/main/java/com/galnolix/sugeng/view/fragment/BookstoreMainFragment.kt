/*
 * Shows the bookstore's channel tabs as a swipeable pager, with the tab list loaded from the
 * server. On view creation the adapter is built over an empty shared list and bound to the pager
 * and tab strip, and only then is the tab request sent. On success the same list is refilled in
 * place, both the adapter and the tab strip are notified, and the pager jumps to the tab matching
 * a stored preference. A failed or empty result shows an error layout from a ViewStub. Its reload
 * button fetches again and hides the layout. Every callback does nothing once the fragment is no
 * longer attached.
 */
package com.galnolix.sugeng.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.fold.tablayout.SlidingTabLayout
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.TabChannel
import com.galnolix.sugeng.utils.PrefKeys
import com.galnolix.sugeng.view.actvitity.CategoryActivity
import com.galnolix.sugeng.view.actvitity.SearchActivity
import com.galnolix.sugeng.view.adapter.BookstorePageAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_bookstore_layout.*
import retrofit2.Call

/**
 * Hosts the bookstore tab pager. Tabs come from a server call and replace the contents of the list
 * the adapter was built over.
 */
class BookstoreMainFragment : BaseFragment() {
    /**
     * The stub is inflated at most once and the result is cached here. After inflation a ViewStub
     * is no longer in the hierarchy, so later calls must reuse this reference instead of looking
     * the stub up again.
     */
    private var mErrorLayout: View? = null
    private lateinit var hintText: TextView
    private lateinit var btnReload: TextView
    private var bookstorePageAdapter: BookstorePageAdapter? = null
    /**
     * The adapter holds this exact list object, so new tabs must be written into it with
     * clear/addAll. Assigning a new list would leave the adapter showing the old one.
     */
    private var tabChannels: MutableList<TabChannel> = ArrayList()

    private fun fetchAndUpdateSearchWorld() {
    }

    /**
     * The adapter is created while the list is still empty, and the tab strip is bound to the
     * pager before any data exists. fetchData then fills the list and notifies both.
     */
    private fun initPageSubFragment() {
        bookstorePageAdapter = BookstorePageAdapter(
            fragmentManager,
            tabChannels
        )
        viewpager.adapter = bookstorePageAdapter
        tabs_bookstore.setViewPager(viewpager)
        fetchData()
    }

    private fun fetchData() {
        APIManager.get().api.getBookStoreTab()
            .enqueue(object : ResponseResultCallback<List<TabChannel>>() {
                override fun onFail(call: Call<List<TabChannel>>, e: APIError?) {
                    // The response can arrive after the fragment has left its activity; in that
                    // case no view is touched.
                    if (isAttach) {
                        showErrorView()
                    }
                }

                override fun onSuccess(
                    call: Call<List<TabChannel>>,
                    channelList: List<TabChannel>?
                ) {
                    if (isAttach) {
                        if (CollectionUtils.isNotEmpty(channelList)) {
                            val viewPager = view?.findViewById<ViewPager>(R.id.viewpager)
                            // The limit is set to the channel count, so every page stays alive.
                            // With 6 channels the limit is 6, and pages are not rebuilt while
                            // swiping between them.
                            viewPager!!.offscreenPageLimit = channelList!!.size
                            // Replaces the tabs of an earlier fetch (a recreated view fetches again).
                            tabChannels.clear()
                            tabChannels.addAll(channelList)
                            // The adapter can only be null if this callback runs before
                            // initPageSubFragment has assigned it.
                            if (bookstorePageAdapter != null) {
                                bookstorePageAdapter!!.notifyDataSetChanged()
                            }
                            val tabs_bookstore = view?.findViewById<SlidingTabLayout>(
                                R.id.tabs_bookstore
                            )
                            if (tabs_bookstore != null) {
                                tabs_bookstore.notifyDataSetChanged()
                            }
                            // The preferred channel type comes from preferences and falls back to
                            // 2 when nothing is stored.
                            val type = PreferencesUtil.get(PrefKeys.KEY_BOOKSTORE_TYPE, 2)
                            var i = 0
                            val size = channelList.size
                            while (i < size) {
                                // Example: typeIds [1, 2, 3] with a stored 2 select item 1. Every
                                // match assigns currentItem, so the last matching tab wins. With
                                // no match the pager stays where it was.
                                if (channelList[i].typeId.toInt() == type) {
                                    viewpager.currentItem = i
                                }
                                i++
                            }
                        } else {
                            // A null or empty channel list is handled the same way as a failed
                            // request.
                            showErrorView()
                        }
                    }
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPageSubFragment()
        search_view.setOnClickListener { _ ->
            startActivity(Intent(activity, SearchActivity::class.java))
        }
        tv_category.setOnClickListener { _ ->
            startActivity(Intent(activity, CategoryActivity::class.java))
        }
        fetchAndUpdateSearchWorld()
    }

    /**
     * Passing null as the parent means the container's layout params are not applied to the root
     * view. The result is null if no inflater is given.
     */
    override fun inflate(
        pInflater: LayoutInflater?,
        pContainer: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return pInflater?.inflate(R.layout.fragment_bookstore_layout, null)
    }

    /**
     * The hint text and the reload listener are set again on each call, so the newest listener
     * replaces the old one. Reload hides the layout right after starting the fetch, and a second
     * failure shows it again.
     */
    fun showErrorView() {
        if (mErrorLayout == null) {
            val vs = view?.findViewById<ViewStub>(R.id.viewstub_error_layout)
            mErrorLayout = vs?.inflate()
        }
        hintText = mErrorLayout?.findViewById<View>(com.galnolix.headline.R.id.error_text) as TextView
        hintText.text = "没有相关数据，请刷新"
        btnReload = mErrorLayout?.findViewById<View>(com.galnolix.headline.R.id.error_reload_text) as TextView
        btnReload.setOnClickListener { view: View? ->
            fetchData()
            mErrorLayout?.visibility = View.GONE
        }
        mErrorLayout?.visibility = View.VISIBLE
    }
}
