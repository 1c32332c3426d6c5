/*
 * Shows a book's chapter catalogue as a list without swipe-refresh or load-more, and highlights
 * the chapter the reader last reached. createPresenter reads the book info and lock flag from the
 * arguments and closes the host activity when no book id is present. The adapter is built with the
 * same lock flag. Whenever non-empty data arrives or the fragment resumes, refreshUi loads the
 * saved reading record, marks its chapter in the adapter and scrolls to it. Tapping a row opens
 * that chapter through ChapterReadHelper.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.reader.data.ReadingRecordRepo
import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.sugeng.R
import com.galnolix.sugeng.presenter.BookCatalogPresenter
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.pay.ChapterReadHelper
import com.galnolix.sugeng.view.actvitity.BookCatalogActivity
import com.galnolix.sugeng.view.adapter.BookCatalogAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference

class BookCatalogFragment : BaseListFragment() {

    /**
     * Set by createAdapter; refreshUi does nothing while it is null.
     */
    var bookCatalogAdapter: BookCatalogAdapter? = null

    var mBookInfo: BookInfo? = null
    /**
     * Stays false when there are no arguments; when arguments exist but lack the key, it becomes
     * true.
     */
    var mNeedShowLock: Boolean = false

    override fun onResume() {
        super.onResume()
        // Reloads the reading record on every resume, not only when new data arrives.
        refreshUi()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListAdapter.setOnItemClickListener { adapter, view, position ->
            val bookChapter: BookChapter = adapter.data[position] as BookChapter
            // Nothing opens while mBookInfo is null; the helper receives the context through a
            // weak reference.
            mBookInfo?.let { ChapterReadHelper.openChapter(WeakReference(context), it, bookChapter) }
        }
    }

    override fun refreshData(dataList: MutableList<*>?, isLoadMore: Boolean, error: APIError?) {
        super.refreshData(dataList, isLoadMore, error)
        dataList?.let {
            if (!dataList.isEmpty()) {
                (view?.findViewById<View>(R.id.tv_totalCatalog) as TextView).text = "共" + dataList.size + "章"
                // Only a non-empty list triggers the highlight refresh, so a null or empty result
                // leaves the count text unchanged.
                refreshUi()
            }
        }

    }

    /**
     * 刷新ui
     */
    fun refreshUi() {
        if (bookCatalogAdapter != null) {
            // Loads the record stored under the book id; when none exists, onDataNotAvailable
            // leaves the list as it is.
            ReadingRecordRepo.getInstance().loadRecord(mBookInfo?.bid!!, object : ReadingRecordSource.GetRecordCallback {
                override fun onDataNotAvailable() {}
                override fun onRecordLoaded(readingRecord: ReadingRecord) {
                    if (!isAttach()) return;
                    // chapterPos is used both as the adapter's current chapter and as the scroll
                    // target, so it is an item index; for example, 5 puts the sixth row at the
                    // top.
                    val chapterPos = readingRecord.chapterPos
                    bookCatalogAdapter?.setCurrentChapter(chapterPos)
                    bookCatalogAdapter?.notifyDataSetChanged()
                    (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(chapterPos, 0)
                }

            })
        }
    }

    override fun createPresenter(): BookCatalogPresenter? {
        arguments?.let {
            mBookInfo = it.getParcelable(BookCatalogActivity.keyBookInfo)
            mNeedShowLock = it.getBoolean(BookCatalogActivity.keyNeedShowLock, true)
            (mListAdapter as BookCatalogAdapter?)?.setNeedShowLock(mNeedShowLock)
        }
        if (mBookInfo == null || TextUtils.isEmpty(mBookInfo?.bid)) {
            // Without a book id nothing can be loaded, so the host activity is closed and no
            // presenter is returned.
            getAttachActivity().finish()
            Logger.d("book id空了")
            return null
        }
        return BookCatalogPresenter(this, mBookInfo?.bid)
    }

    override fun createAdapter(): BookCatalogAdapter {
        bookCatalogAdapter = BookCatalogAdapter(R.layout.item_bookcatalog, mNeedShowLock);
        return bookCatalogAdapter!!
    }

    override fun getLayoutId(): Int =
            R.layout.fragment_bookcatalog

    override fun isSwipeLayoutEnable(): kotlin.Boolean =
            false

    override fun isLoadMoreEnable(): kotlin.Boolean =
            false


    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context).run {
            margin(0, 0)
            size(ConvertUtils.dp2px(1f))
            colorResId(R.color.comment_divider)
            visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                    return mListAdapter.headerLayoutCount > 0 && position == 0 && position == mListAdapter.itemCount
                }
            })
            build()
        }

    }
}
