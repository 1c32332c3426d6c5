/*
 * Supplies the layout and the child view ids that the load-more footer uses for its loading,
 * failed and ended states in a note list.
 */
package com.galnolix.reader.reading.popup

import recycler.adapter.base.loadmore.LoadMoreView
import com.galnolix.sugeng.R

class NoteLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.booknote_loadmore
    }

    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }

    override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.load_more_load_end_view
    }
}
