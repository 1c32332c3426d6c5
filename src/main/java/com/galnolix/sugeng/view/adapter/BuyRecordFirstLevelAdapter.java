/*
 * Binds one purchase row: a title of the trade type and trade name joined by a full-width colon,
 * the trade time, and an amount text that SpendRecordAdapter.spent builds from the recharge and
 * gift amounts.
 */
package com.galnolix.sugeng.view.adapter;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BuyRecordFirstLevel;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The purchases of one book: what was bought, when, and the coins it took.
 */
public class BuyRecordFirstLevelAdapter extends BaseRecyclerAdapter<BuyRecordFirstLevel.DataBean, ItemViewHolder> {

    public BuyRecordFirstLevelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(ItemViewHolder helper, BuyRecordFirstLevel.DataBean item) {
        helper.setText(R.id.tv_record_title, item.getTrade_type() + "：" + item.getTrade_name());
        helper.setText(R.id.tv_record_time, item.getTrade_time());
        helper.setText(R.id.tv_record_amount, SpendRecordAdapter.spent(item.getRecharge_amount(), item.getGive_amount()));
    }
}
