/*
 * Lists the modules of one bookstore page on top of BaseListFragment, which gets its adapter,
 * presenter, layout and limit through the overrides here. The page id comes from the PAGE_ID
 * argument in onCreate, and the title view comes from setTitleTextView. createPresenter passes
 * whatever both hold at the moment it runs to BookstorePagePresenter.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookStore
import com.galnolix.sugeng.presenter.BookstorePagePresenter
import com.galnolix.sugeng.view.adapter.BookStoreSubAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

class PageStoreFragment : BaseListFragment() {

    private var bookStoreSubAdapter: BookStoreSubAdapter? = null
    private var pagePresenter: BookstorePagePresenter? = null

    private var pageId: String? = null

    private var titleTextView: TextView? = null

    private var mBookStoreList: List<BookStore> = ArrayList()

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // Draws an 8 dp divider in textColor16 between items, except where the visibility provider
        // below returns true.
        return HorizontalDividerItemDecoration.Builder(context)
                .size(ConvertUtils.dp2px(8f))
                .colorResId(R.color.textColor16)
                .visibilityProvider { position, parent ->
                    val bookStore = bookStoreSubAdapter?.getItem(position)
                    val module = bookStore?.module
                    // Returning true hides the divider. Items with no module name get no gap, and
                    // so do modules with template 1 or 2. A missing item or module also gets no
                    // gap, since the empty-name check then sees null.
                    TextUtils.isEmpty(module?.name) || module?.templateId == 1 || module?.templateId == 2
                }
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Only the PAGE_ID key is read. Without arguments, pageId stays null and is passed on
            // to the presenter as null.
            pageId = it.getString(PAGE_ID)
        }
    }

    fun setTitleTextView(titleTextView: TextView) {
        this.titleTextView = titleTextView
    }

    override fun createAdapter(): BookStoreSubAdapter {
        // The adapter is kept in a field so the divider's visibility check can read items by
        // position.
        bookStoreSubAdapter = BookStoreSubAdapter(mBookStoreList, attachActivity)
        return bookStoreSubAdapter as BookStoreSubAdapter
    }

    override fun createPresenter(): BookstorePagePresenter {
        pagePresenter = BookstorePagePresenter(this, pageId, titleTextView)
        return pagePresenter as BookstorePagePresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.page_layout
    }

    override fun getLimit(): Int {
        return 5
    }

    companion object {
        const val PAGE_ID = "page_id"
    }

}
