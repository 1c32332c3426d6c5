/*
 * Binds one chapter row of a purchase: the title reads 第N章 followed by the chapter name, and the
 * amount is the chapter price followed by 币; index 12 at price 5 shows 第12章 and the name, then 5币.
 */
package com.galnolix.sugeng.view.adapter;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BuyRecordTowLevel;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The chapters of one purchase and the price of each.
 */
public class BuyRecordTwoLevelAdapter extends BaseRecyclerAdapter<BuyRecordTowLevel, ItemViewHolder> {

    public BuyRecordTwoLevelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(ItemViewHolder helper, BuyRecordTowLevel item) {
        helper.setText(R.id.tv_record_title, "第" + item.getChapter_index() + "章 " + item.getChapter_name());
        helper.setText(R.id.tv_record_amount, item.getChapter_price() + "币");
    }
}
