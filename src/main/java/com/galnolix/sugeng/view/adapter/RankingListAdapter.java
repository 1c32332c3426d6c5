/*
 * Shows the books of one ranking. Each row gets a rank number computed from its position, the
 * ranking's unit text, the cover, the title and the author.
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
 * The books of one ranking in rank order: each row shows its rank with the ranking's unit, the
 * cover, title and author.
 */
public class RankingListAdapter extends BaseRecyclerAdapter<BookInfo, ItemViewHolder> {

    /**
     * The same text appears on every row and is set once for the whole ranking.
     */
    private final String unit;

    public RankingListAdapter(String unit) {
        super(R.layout.item_ranking_list);
        this.unit = unit;
    }

    @Override
    protected void convert(ItemViewHolder helper, BookInfo item) {
        // The rank is the adapter position minus the header rows, plus one. With one header, the
        // item at adapter position 1 shows rank 1.
        helper.setText(R.id.tv_rank, String.valueOf(helper.getAdapterPosition() - getHeaderLayoutCount() + 1));
        helper.setText(R.id.tv_rank_unit, unit);
        ImageView cover = helper.getView(R.id.iv_book_cover);
        GlideUtils.loadImage(GlideApp.with(cover), item.getPoster(), cover, R.drawable.default_bg_vertical);
        helper.setText(R.id.tv_book_title, item.getTitle());
        helper.setText(R.id.tv_book_author, item.getAuthorNameStr());
    }
}
