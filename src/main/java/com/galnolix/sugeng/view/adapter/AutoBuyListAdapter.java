/*
 * Binds the auto-buy list: each row shows a book's cover, title and author with a switch drawn on.
 * Only the user turning that switch off reaches the listener, which gets the row's item and its
 * switch.
 */
package com.galnolix.sugeng.view.adapter;

import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galnolix.common.widget.switchbutton.SwitchButton;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.AutoBuyPrefItem;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The books with auto-buy on, each with a switch; turning one off asks the listener.
 */
public class AutoBuyListAdapter extends BaseRecyclerAdapter<AutoBuyPrefItem, ItemViewHolder> {

    public interface AutoBuyItemClickListener {
        void onCloseAutoBuy(AutoBuyPrefItem item, SwitchButton btnSwitch);
    }

    private AutoBuyItemClickListener autoBuyItemClickListener;

    public AutoBuyListAdapter() {
        super(R.layout.item_auto_buy);
    }

    public void setAutoBuyItemClickListener(AutoBuyItemClickListener listener) {
        this.autoBuyItemClickListener = listener;
    }

    @Override
    protected void convert(ItemViewHolder helper, final AutoBuyPrefItem item) {
        ImageView cover = helper.getView(R.id.iv_book_cover);
        GlideUtils.loadImage(GlideApp.with(cover), item.poster, cover, R.drawable.default_bg_vertical);
        helper.setText(R.id.tv_book_title, item.title);
        helper.setText(R.id.tv_book_author, item.authorNameStr);
        final SwitchButton btnSwitch = helper.getView(R.id.btn_switch);
        // Rows are recycled, so the old listener, still tied to the previous book, is removed
        // first; otherwise setChecked below could fire it with the wrong item.
        btnSwitch.setOnCheckedChangeListener(null);
        // Every listed book has auto-buy on, so each row starts checked, including a recycled row
        // whose switch was turned off.
        btnSwitch.setChecked(true);
        btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch back on does nothing here. The listener receives the switch
                // as well as the item, so it can change the switch's state after handling the
                // item.
                if (!isChecked && autoBuyItemClickListener != null) {
                    autoBuyItemClickListener.onCloseAutoBuy(item, btnSwitch);
                }
            }
        });
    }
}
