/*
 * Binds each bookstore entry to one cover cell of the popularity carousel. It loads the entry's
 * poster into the cover image and passes default_bg_vertical as the extra drawable that
 * GlideUtils.loadImage takes.
 */
package com.galnolix.sugeng.view.adapter;

import android.widget.ImageView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookStore;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

import java.util.List;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The covers of the bookstore's popularity carousel.
 */
public class DiscreteDataAdapter extends BaseRecyclerAdapter<BookStore.DataBean, ItemViewHolder> {

    public DiscreteDataAdapter(List<BookStore.DataBean> data) {
        // The given list is the adapter's data from the start, and every cell uses
        // item_discrete_book.
        super(R.layout.item_discrete_book, data);
    }

    @Override
    protected void convert(ItemViewHolder helper, BookStore.DataBean item) {
        ImageView cover = helper.getView(R.id.iv_book_cover);
        // GlideApp.with(cover) scopes the load to the screen that holds the cover view.
        GlideUtils.loadImage(GlideApp.with(cover), item.getPoster(), cover, R.drawable.default_bg_vertical);
    }
}
