/*
 * Binds catalog rows: each row gets its title and, when locks are wanted, a lock on chapters that
 * are not free. The one row whose data index equals currentChapter is also selected and drawn in
 * the accent colour.
 */
package com.galnolix.sugeng.view.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookChapter;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The chapters of a book's catalog; the chapter being read is marked in the accent colour, and,
 * when needShowLock is set, chapters that are not free show a lock.
 */
public class BookCatalogAdapter extends BaseRecyclerAdapter<BookChapter, ItemViewHolder> {

    private boolean needShowLock;
    /**
     * -1 matches no row, so nothing is marked until setCurrentChapter is called. Neither setter
     * redraws the list, so rows already bound change only when the caller notifies the adapter.
     */
    private int currentChapter = -1;

    public BookCatalogAdapter(int layoutResId, boolean needShowLock) {
        super(layoutResId);
        this.needShowLock = needShowLock;
    }

    public void setNeedShowLock(boolean needShowLock) {
        this.needShowLock = needShowLock;
    }

    /** The position of the chapter being read in the catalog. */
    public void setCurrentChapter(int currentChapter) {
        this.currentChapter = currentChapter;
    }

    @Override
    protected void convert(ItemViewHolder helper, BookChapter item) {
        TextView title = helper.getView(R.id.tv_chapter_title);
        title.setText(item.getTitle());
        // Header rows are subtracted so the index matches the data list; with one header, adapter
        // position 4 is chapter index 3.
        boolean current = helper.getAdapterPosition() - getHeaderLayoutCount() == currentChapter;
        title.setSelected(current);
        title.setTextColor(ContextCompat.getColor(mContext, current ? R.color.colorAccent : R.color.textColorPrimary));
        helper.getView(R.id.iv_lock).setVisibility(needShowLock && !item.isFree() ? View.VISIBLE : View.GONE);
    }
}
