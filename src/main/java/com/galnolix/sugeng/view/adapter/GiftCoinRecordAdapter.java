/*
 * Shows gift coin records of the kind chosen at construction. Each row has a fixed title, a time
 * line built from the end time, and the amount with the gift coin unit.
 */
package com.galnolix.sugeng.view.adapter;

import android.text.TextUtils;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.GiftCoinRecord;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * Gift coins of one kind: "valid" ones show until when they last, the others when they ran out.
 */
public class GiftCoinRecordAdapter extends BaseRecyclerAdapter<GiftCoinRecord, ItemViewHolder> {

    /**
     * Compared with "valid" on every bind. Any other value, null included, gives the expired
     * wording.
     */
    private final String type;

    public GiftCoinRecordAdapter(String type) {
        super(R.layout.item_buydetail_firstlevel);
        this.type = type;
    }

    @Override
    protected void convert(ItemViewHolder helper, GiftCoinRecord item) {
        helper.setText(R.id.tv_record_title, "赠币");
        // For an end time T, type "valid" reads "有效期至 T" and any other type reads "已于 T 过期".
        helper.setText(R.id.tv_record_time, (TextUtils.equals(type, "valid") ? "有效期至 " : "已于 ")
                + item.getEndTime() + (TextUtils.equals(type, "valid") ? "" : " 过期"));
        helper.setText(R.id.tv_record_amount, item.getAmount() + "赠币");
    }
}
