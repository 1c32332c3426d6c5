/*
 * Binds each purchase-option row: a title built from its chapter count, a discount label, and a
 * selected or dimmed state.
 */
package com.galnolix.sugeng.view.adapter;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BuyOption;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The ways to buy chapters (the next N chapters at a discount, or all the rest); the option at
 * selectedPosition is highlighted and options that cannot be bought are dimmed.
 */
public class BuyOptionsAdapter extends BaseRecyclerAdapter<BuyOption, ItemViewHolder> {

    private int selectedPosition = 0;

    public BuyOptionsAdapter() {
        super(R.layout.item_buy_option);
    }

    public List<BuyOption> getItems() {
        return getData();
    }

    public void setItems(List<BuyOption> items) {
        // The items are copied before being handed to the base adapter; null is passed on as it
        // is.
        setNewData(items == null ? null : new ArrayList<>(items));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the position; rows already drawn change after the caller notifies the
        // adapter.
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(ItemViewHolder helper, BuyOption item) {
        helper.itemView.setSelected(helper.getAdapterPosition() == selectedPosition);
        helper.itemView.setEnabled(item.isEneable());
        // Options that cannot be bought are disabled and also drawn at 40% opacity.
        helper.itemView.setAlpha(item.isEneable() ? 1f : 0.4f);
        helper.setText(R.id.tv_option_title, item.isAllRest ? "剩余全部" + item.chapterAmount + "章"
                : "后" + item.chapterAmount + "章");
        // Only a discount strictly between 0 and 1 is shown, multiplied by ten with at most one
        // decimal: 0.85 shows as 8.5折 and 0.8 as 8折, while 0 or 1 shows nothing.
        helper.setText(R.id.tv_option_discount, item.discount > 0 && item.discount < 1
                ? new DecimalFormat("#.#").format(item.discount * 10) + "折" : "");
    }
}
