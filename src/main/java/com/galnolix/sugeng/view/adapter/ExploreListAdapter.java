/*
 * Fills each explore card from an ExploreData: the poster, the name, the blurb and the title of
 * its book. It registers the add-to-shelf and start-reading buttons as child clicks, so the
 * screen's child-click listener acts on them.
 */
package com.galnolix.sugeng.view.adapter;

import android.widget.ImageView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.ExploreData;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The explore cards: a poster, the card's name and blurb, its book's title, and the buttons that
 * add the book to the shelf and start reading it (child clicks).
 */
public class ExploreListAdapter extends BaseRecyclerAdapter<ExploreData, ItemViewHolder> {

    public ExploreListAdapter(int layoutResId) {
        // No data list is given here, so the screen must supply it later through the base adapter.
        super(layoutResId);
    }

    @Override
    protected void convert(ItemViewHolder helper, ExploreData item) {
        ImageView poster = helper.getView(R.id.iv_explore_poster);
        GlideUtils.loadImage(GlideApp.with(poster), item.poster, poster, R.drawable.default_bg_vertical);
        helper.setText(R.id.tv_explore_name, item.name);
        helper.setText(R.id.tv_explore_info, item.info);
        // A card without a book passes null to setText instead of dereferencing the missing book.
        helper.setText(R.id.tv_book_title, item.book == null ? null : item.book.getTitle());
        helper.addOnClickListener(R.id.btn_add_shelf);
        helper.addOnClickListener(R.id.btn_start_reading);
    }
}
