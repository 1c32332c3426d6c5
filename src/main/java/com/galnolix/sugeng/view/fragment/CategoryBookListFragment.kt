/*
 * Lists the books of a category for filters that the host sets through setParams. A refresh is
 * queued with reloadAnQueueRequest, which waits 300 ms and collapses repeated calls into one.
 * refreshData turns each presenter result into a state of the adapter: error, new data, load-more
 * complete or load-more end. Pending refreshes are dropped in onDestroy. A queued refresh also
 * checks isAttach before it runs. Tapping a row opens the detail screen for that book's bid.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.EmptyUtils
import com.galnolix.common.util.ViewUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.presenter.CategoryBooksPresenter
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.view.actvitity.BookDetailActivity
import com.galnolix.sugeng.view.adapter.BookListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.orhanobut.logger.Logger

class CategoryBookListFragment : BaseListFragment() {
    private var bookListAdapter: BookListAdapter? = null

    /**
     * The Handler is created when the fragment is constructed and uses the looper of the
     * constructing thread.
     */
    private val mHandler: Handler = Handler()
    private var mRefreshTask: Runnable? = null
    init {
        // The task checks isAttach when it runs, so a delayed refresh is skipped if the fragment
        // has left its activity in the meantime.
        mRefreshTask = Runnable {
            if (isAttach) {
                onRefresh()
            }
        }
    }

    override fun useNormalLoading(): Boolean {
        return true
    }


    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val builder = HorizontalDividerItemDecoration.Builder(context)
        builder.margin(ConvertUtils.dp2px(108f), 0)
        builder.size(ConvertUtils.dp2px(1f))
        builder.colorResId(R.color.comment_divider)
        builder.visibilityProvider { position: Int, _: RecyclerView? ->
            bookListAdapter?.headerLayoutCount!! > 0 && position == 0
                    && bookListAdapter != null && position == bookListAdapter!!.itemCount
        }
        return builder.build()
    }


    /**
     * Removing all callbacks drops any refresh still queued by reloadAnQueueRequest.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        mRefreshTask = null
    }

    /**
     * After the base refresh, the error view and the normal loading view are toggled through
     * ViewUtils.setGone with true and false.
     */
    override fun onRefresh() {
        super.onRefresh()
        ViewUtils.setGone(mErrorView, true)
        ViewUtils.setGone(mNormalLoading, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (mListAdapter as BookListAdapter).setOnItemClickListener { adapter, _, position ->
            val bookInfo = adapter.data[position] as BookInfo?
            BookDetailActivity.start(context, bookInfo?.bid)
        }
    }

    /**
     * Each result is handled in this order: an error goes to handleError; a non-empty list either
     * replaces the data or completes load-more; an empty list either shows the error state or ends
     * load-more.
     */
    override fun refreshData(list: List<*>?, isRefresh: Boolean, error: APIError?) {
        Logger.t("Fragment").d("newIntent....")
        if (isShowLoading) {
            stopLoadingView()
        }
        // isSwipeLayoutEnable returns false in this class, so this block does not run here.
        if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout.isRefreshing = false
            mSwipeRefreshLayout.isEnabled = true
        }
        (mListAdapter as BookListAdapter).setEnableLoadMore(isLoadMoreEnable())

        if (error != null) {
            handleError(error)
        }
        else if (EmptyUtils.isNotEmpty(list)) {
            // The list is set as new data only on a refresh or when the adapter holds nothing yet.
            // Otherwise scrolling is stopped and load-more is marked complete without passing the
            // list.
            if (isRefresh || (mListAdapter as BookListAdapter).data == null || (mListAdapter as BookListAdapter).data.isEmpty()) {
                Logger.t("Fragment").d("newIntent..setNewItems..")
                (mListAdapter as BookListAdapter).setNewData(list as List<BookInfo>)
                (mListAdapter as BookListAdapter).loadMoreComplete()
            }
            else {
                mRecyclerView?.stopScroll()
                Logger.t("Fragment").d("newIntent..notifyDataSetChanged..")
                (mListAdapter as BookListAdapter).loadMoreComplete()
            }
        }
        else {
            // When the presenter has no data at all, handleError is called with the null error.
            // Otherwise the empty page marks the end of load-more.
            if ((mPresenter as CategoryBooksPresenter).isEmpty) {
                handleError(error)
            }
            else {
                (mListAdapter as BookListAdapter).loadMoreEnd()
            }
        }
    }

    /**
     * Each call removes the pending task and posts it again. Calls at 0 ms and 200 ms give a
     * single onRefresh at about 500 ms.
     */
    fun reloadAnQueueRequest() {
        mHandler.removeCallbacks(mRefreshTask)
        mHandler.postDelayed(mRefreshTask, 300)
    }

    /** The host's filters for the next load (see CategoryBooksPresenter.setParams). */
    fun setParams(params: Map<String, String>) {
        (mPresenter as CategoryBooksPresenter).setParams(params)
    }

    /**
     * The scroll is posted on the RecyclerView with a 50 ms delay instead of running at once. The
     * method returns early if no RecyclerView exists yet.
     */
    fun scrollByTop() {
        if (mRecyclerView == null) {
            return
        }
        mRecyclerView?.postDelayed({
            mRecyclerView?.scrollToPosition(0)
        }, 50)
    }

    /**
     * With a preload number of 0, load-more is requested only when the last item comes into view.
     */
    override fun createAdapter(): BookListAdapter {
        bookListAdapter = BookListAdapter(R.layout.item_booklist_view)
        bookListAdapter?.setPreLoadNumber(0)
        return bookListAdapter as BookListAdapter
    }

    override fun createPresenter(): CategoryBooksPresenter {
        return CategoryBooksPresenter(this)
    }

    override fun isSwipeLayoutEnable(): Boolean {
        return false
    }
}
