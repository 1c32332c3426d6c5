/*
 * Shows each recharge record with its description, its time and the coins it added.
 */
package com.galnolix.sugeng.view.adapter;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.RechargeRecord;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The user's recharges and sign-in gifts: what, when, and the coins it brought.
 */
public class RechargeRecordsListAdapter extends BaseRecyclerAdapter<RechargeRecord, ItemViewHolder> {

    public RechargeRecordsListAdapter() {
        super(R.layout.item_buydetail_firstlevel);
    }

    @Override
    protected void convert(ItemViewHolder helper, RechargeRecord item) {
        helper.setText(R.id.tv_record_title, item.getDisplayTransactionDesc());
        helper.setText(R.id.tv_record_time, item.time);
        // A gift record shows only gift coins, e.g. "+5赠币". A recharge shows its coins and adds
        // the gift part only when that part is positive: 30 and 5 give "+30币 +5赠币", while 30 and 0
        // give "+30币".
        helper.setText(R.id.tv_record_amount, item.isByGift() ? "+" + item.giveAmount + "赠币"
                : "+" + item.rechargeAmount + "币" + (item.giveAmount > 0 ? " +" + item.giveAmount + "赠币" : ""));
    }
}
