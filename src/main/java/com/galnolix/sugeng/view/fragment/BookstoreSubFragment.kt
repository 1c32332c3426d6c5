/*
 * Shows one bookstore channel as a paged list of 5 items per load, with a randomly chosen feed ad
 * as its header. The channel id comes from the arguments set by create() and is passed to the
 * presenter. On the first load the list request waits for the ad request: whichever ad callback
 * fires then asks the presenter for the first page, and a loaded ad also becomes the header row.
 * Pull-to-refresh runs the base refresh and also requests a new ad, which replaces the header and
 * redraws the adapter. Ads are wrapped as BookStore rows so the adapter can hold them with the
 * other rows.
 */
package com.galnolix.sugeng.view.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.Abase
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.ad.AdManagerInitializer
import com.galnolix.sugeng.presenter.BookstorePresenter
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.bean.BookStore
import com.galnolix.sugeng.view.adapter.BookStoreSubAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.base.BaseListFragment

/**
 * 书城
 */
class BookstoreSubFragment : BaseListFragment() {

    /**
     * The backing list handed to the adapter in createAdapter.
     */
    private val mBookStoreList: MutableList<BookStore> = java.util.ArrayList()

    /**
     * Stays null when the fragment was created without arguments.
     */
    private var pageId: String? = null

    private var bookStoreSubAdapter: BookStoreSubAdapter? = null

    override fun isLoadMoreEnable(): Boolean {
        return true
    }

    /**
     * This path runs on refresh. It only swaps the header row and does not request list data;
     * errors are only logged.
     */
    private fun fetchAd() {
        val AD_CODE_ID = "YOUR_AD_CODE_ID"
        val slot = AdSlot.Builder()
            .setCodeId(AD_CODE_ID)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(690, 388)
            .setAdCount(3)
            .build()
        val adManager = AdManagerInitializer.getConfiguredManager(Abase.getContext())
        val adNativeLoader = adManager.createAdNative(attachActivity)
        adNativeLoader.loadFeedAd(slot, object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String) {
                Log.d("wtf", "load ad error $code $message")
            }

            override fun onFeedAdLoad(list: List<TTFeedAd>?) {
                // Results that arrive after the fragment has been detached are dropped.
                if (isDetached) {
                    return
                }
                Log.d("wtf", "load ad finish ${list?.size}")
                if (list != null && !list.isEmpty()) {
                    // Math.random() gives a value in [0, 1), so the index always falls within the
                    // list. With 3 ads, 0.7 × 3 = 2.1 becomes index 2.
                    val index = (Math.random() * list.size).toInt()
                    val ad = list[index]
                    (mPresenter as BookstorePresenter).setHeaderItem(FeedAdItem(ad))
                    (mListAdapter as BookStoreSubAdapter).notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * This is the first-load path. loadData(limit, true) runs from both callbacks, so the first
     * page of 5 is requested whether the ads load or fail. On success the detached check comes
     * first, so a detached fragment never starts the list load. The header is set after loadData
     * is called, and this path does not notify the adapter itself.
     */
    private fun fetchAdAndLoadAllData(activity: Activity) {
        val AD_CODE_ID = "YOUR_AD_CODE_ID"

        val slot = AdSlot.Builder()
            .setCodeId(AD_CODE_ID)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(640, 320)
            .setAdCount(3)
            .build()
        val adManager = AdManagerInitializer.getConfiguredManager(Abase.getContext())
        val adNativeLoader = adManager.createAdNative(attachActivity)
        adNativeLoader.loadFeedAd(slot, object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String) {
                Log.d("wtf", "load ad error $code $message")
                (mPresenter as BookstorePresenter).loadData(limit, true)
            }

            override fun onFeedAdLoad(list: List<TTFeedAd>?) {
                if (isDetached) {
                    return
                }
                Log.d("wtf", "load ad finish ${list?.size}")
                (mPresenter as BookstorePresenter).loadData(limit, true)
                if (list != null && !list.isEmpty()) {
                    val index = (Math.random() * list.size).toInt()
                    val ad = list[index]
                    (mPresenter as BookstorePresenter).setHeaderItem(FeedAdItem(ad))
                }
            }
        })
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val builder = HorizontalDividerItemDecoration.Builder(context)
        builder.size(ConvertUtils.dp2px(8f))
        builder.colorResId(R.color.textColor16)
        // The provider returns true for rows whose module name is empty or whose templateId is 1
        // or 2. It returns false for negative positions and for rows not yet in the adapter. An ad
        // row has templateId 999 and usually a non-empty title, so it gets false.
        builder.visibilityProvider { position: Int, _: RecyclerView? ->
            if (position >= 0) {
                val bookStore: BookStore? = bookStoreSubAdapter?.getItem(position)
                val module: BookStore.ModuleBean? = bookStore?.module
                val title = module?.name
                val templateId = module?.templateId
                return@visibilityProvider TextUtils.isEmpty(title) || templateId == 1 || templateId == 2
            }
            return@visibilityProvider false
        }
        return builder.build()
    }

    /**
     * Loading starts only when the presenter is idle and has no data, so repeated initData calls
     * do not stack requests. isEnd is reset so that load-more works again after an earlier end.
     */
    override fun initData() {
        if (!(mPresenter as BookstorePresenter).isLoading) {
            if ((mPresenter as BookstorePresenter).isEmpty) {
                if (isShowLoading) {
                    startLoadingView()
                }
                isEnd = false
                fetchAdAndLoadAllData(attachActivity)
            }
        }
    }

    /**
     * The base refresh reloads the list, and fetchAd runs next to it to replace the header ad.
     */
    override fun onRefresh() {
        super.onRefresh()
        fetchAd()
    }

    override fun refreshData(list: List<*>?, isLoadMore: Boolean, error: APIError?) {
        super.refreshData(list, isLoadMore, error)
    }

    override fun createAdapter(): BookStoreSubAdapter {
        // The adapter is kept in bookStoreSubAdapter as well, because the divider provider reads
        // rows from it.
        bookStoreSubAdapter = BookStoreSubAdapter(mBookStoreList, attachActivity)
        bookStoreSubAdapter!!.setItemActionListener { item, _ ->
            TextUtils.equals(item.url, "baidu_ad")
        }
        return bookStoreSubAdapter!!
    }

    /**
     * The page id must be read here, before the presenter is built, because it is passed to the
     * constructor.
     */
    override fun createPresenter(): BookstorePresenter {
        val bundle = arguments
        if (bundle != null) {
            pageId = bundle.getString(TYPE_ID)
        }
        return BookstorePresenter(this, pageId)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_toolbar
    }

    /**
     * This limit is the page size passed to loadData on the first load.
     */
    override fun getLimit(): Int {
        return 5
    }


    /**
     * Wraps an ad as a BookStore row: the module name is the ad title and templateId is 999. getAd
     * returns the wrapped ad.
     */
    class FeedAdItem(private val ad: TTFeedAd) : BookStore() {
        init {
            this.module = ModuleBean()
            this.module.name = ad.title
            this.module.templateId = 999
        }


        fun getAd(): TTFeedAd {
            return ad
        }
    }

    companion object {

        private const val TYPE_ID = "type_id"

        /**
         * Stores the channel type under TYPE_ID, and createPresenter reads it back from there.
         */
        fun create(type: String): BookstoreSubFragment {
            val args = Bundle()
            args.putString(TYPE_ID, type)
            return BaseFragment.newInstance(
                BookstoreSubFragment::class.java,
                args
            )
        }

    }
}
