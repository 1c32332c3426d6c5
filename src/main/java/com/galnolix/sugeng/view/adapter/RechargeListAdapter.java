/*
 * Lists recharge plans and remembers the one the user tapped. The item click stores the position
 * and redraws every row, so only the matching row is drawn in the selected state.
 */
package com.galnolix.sugeng.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.RechargePlan;

import java.util.Locale;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The recharge plans; a tap selects one plan (getSelectedPosition is NO_POSITION until then).
 */
public class RechargeListAdapter extends BaseRecyclerAdapter<RechargePlan, ItemViewHolder> {

    private int selectedPosition = RecyclerView.NO_POSITION;

    public RechargeListAdapter() {
        super(R.layout.item_recharge_plan);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // convert subtracts the header count before comparing, so this position is taken
                // as counted from the first plan.
                selectedPosition = position;
                // Every row is redrawn, so the previously selected row drops its selected state.
                notifyDataSetChanged();
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(ItemViewHolder helper, RechargePlan item) {
        helper.itemView.setSelected(helper.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition);
        helper.setText(R.id.tv_coin_amount, item.coinAmount + "币");
        // A bonus of zero or less leaves the bonus text empty.
        helper.setText(R.id.tv_coin_bonus, item.coinBouns > 0 ? "送" + item.coinBouns + "币" : "");
        // Always shows two decimals after the yuan sign; for example, a price of 6 gives "¥6.00".
        helper.setText(R.id.tv_price, String.format(Locale.CHINA, "¥%.2f", item.price));
    }
}
