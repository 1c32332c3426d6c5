/*
 * Lays out prop cells of a fixed width and tracks one selected position. Null items keep their
 * space as invisible cells, and real items show their icon, name and price.
 */
package com.galnolix.sugeng.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.RewardMonthTicket;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

import java.util.List;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The props of the reward and month-ticket pages, each cell itemWidth wide; the selected cell is
 * highlighted. Null items are the empty cells that fill up the last page.
 */
public class RewardRecyclerViewAdapter extends BaseRecyclerAdapter<RewardMonthTicket.TipPropBean, ItemViewHolder> {

    private final int itemWidth;
    /**
     * -1 means no prop is selected. The value is compared with the raw adapter position, headers
     * included.
     */
    private int selectedPosition = -1;

    public RewardRecyclerViewAdapter(List<RewardMonthTicket.TipPropBean> data, int itemWidth) {
        super(R.layout.item_reward_prop, data);
        this.itemWidth = itemWidth;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws all rows, so the old selection is cleared and the new one highlighted.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ItemViewHolder helper, RewardMonthTicket.TipPropBean item) {
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        // The width is set on every bind, because a recycled cell comes back with whatever width
        // it had before.
        params.width = itemWidth;
        helper.itemView.setLayoutParams(params);
        // INVISIBLE rather than GONE, so an empty cell still takes its width and the last page
        // stays aligned.
        helper.itemView.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
        helper.itemView.setSelected(helper.getAdapterPosition() == selectedPosition);
        // Null cells return before any text or icon is set, so they keep the recycled content,
        // which INVISIBLE hides.
        if (item == null) {
            return;
        }
        ImageView icon = helper.getView(R.id.iv_prop_icon);
        GlideUtils.loadImage(GlideApp.with(icon), item.getIcon(), icon);
        helper.setText(R.id.tv_prop_name, item.getName());
        // For example, a price of 10 shows "10币".
        helper.setText(R.id.tv_prop_price, item.getPrice() + "币");
    }
}
