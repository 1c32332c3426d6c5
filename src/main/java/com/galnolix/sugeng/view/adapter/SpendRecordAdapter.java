/*
 * Shows one spending record per row: the book cover, the book name, the kind of spending, the
 * trade time and the coins spent. The amount text is formatted by spent.
 */
package com.galnolix.sugeng.view.adapter;

import android.widget.ImageView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.SpendRecord;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The user's spending per book: cover, book, kind of spending, time and the coins it took.
 */
public class SpendRecordAdapter extends BaseRecyclerAdapter<SpendRecord, ItemViewHolder> {

    public SpendRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(ItemViewHolder helper, SpendRecord item) {
        ImageView cover = helper.getView(R.id.iv_book_cover);
        GlideUtils.loadImage(GlideApp.with(cover), item.getCover_url(), cover, R.drawable.default_bg_vertical);
        helper.setText(R.id.tv_book_title, item.getBook_name());
        helper.setText(R.id.tv_record_title, item.getConsumptionType());
        helper.setText(R.id.tv_record_time, item.getTrade_time());
        // Recharge coins and gift coins are passed separately, and spent decides whether the gift
        // part appears.
        helper.setText(R.id.tv_record_amount, spent(item.getRecharge_amount(), item.getGive_amount()));
    }

    /** For example 30 coins and 5 gift coins give "-30币 -5赠币". */
    static String spent(int coins, int giftCoins) {
        // Gift coins of zero or less are left out, so 30 and 0 give "-30币". The coin part always
        // appears, even as "-0币".
        return "-" + coins + "币" + (giftCoins > 0 ? " -" + giftCoins + "赠币" : "");
    }
}
