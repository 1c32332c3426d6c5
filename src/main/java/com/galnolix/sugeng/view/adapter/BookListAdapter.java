/*
 * Binds one book row: the cover, loaded through Glide with a fallback picture, then the title, the
 * description, and an author line that adds the status when the book has one.
 */
package com.galnolix.sugeng.view.adapter;

import android.widget.ImageView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * A list of books, one row each: cover, title, author and status, description.
 */
public class BookListAdapter extends BaseRecyclerAdapter<BookInfo, ItemViewHolder> {

    public BookListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(ItemViewHolder helper, BookInfo item) {
        ImageView cover = helper.getView(R.id.iv_book_cover);
        GlideUtils.loadImage(GlideApp.with(cover), item.getPoster(), cover, R.drawable.default_bg_vertical);
        helper.setText(R.id.tv_book_title, item.getTitle());
        // With no status only the author shows; otherwise the two are joined, as in "author ·
        // status".
        helper.setText(R.id.tv_book_author, item.getBookStatusStr() == null ? item.getAuthorNameStr()
                : item.getAuthorNameStr() + " · " + item.getBookStatusStr());
        helper.setText(R.id.tv_book_desc, item.getDescription());
    }
}
