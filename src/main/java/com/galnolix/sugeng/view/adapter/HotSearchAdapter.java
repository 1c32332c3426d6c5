/*
 * Puts each search word into tv_search_word of a cell whose layout the caller chooses, so a
 * subclass can reuse this binding with another layout.
 */
package com.galnolix.sugeng.view.adapter;

import com.galnolix.sugeng.R;

import java.util.List;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The hot search words, one cell each.
 */
public class HotSearchAdapter extends BaseRecyclerAdapter<String, ItemViewHolder> {

    public HotSearchAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ItemViewHolder helper, String item) {
        helper.setText(R.id.tv_search_word, item);
    }
}
