/*
 * Lists the detail lines of one purchase in a recycler list with dividers. The purchase is
 * identified by a book id and a trade id taken from the fragment arguments. The presenter built in
 * createPresenter loads the data. The adapter is kept in a field so the divider rule can read its
 * header count.
 */
package com.galnolix.sugeng.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.presenter.BuyRecordDetailPresenter;
import com.galnolix.sugeng.view.adapter.BuyRecordTwoLevelAdapter;
import com.galnolix.sugeng.view.base.BaseListFragment;

public class BuyRecordTwoLevelDetailFragment
        extends BaseListFragment {

    private BuyRecordTwoLevelAdapter buyRecordTwoLevelDetailAdapter;

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(15), 0)
                .size(ConvertUtils.dp2px(1))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // Precedence makes this (header && position 0) || position == item count.
                        // The divider at position 0 hides only when a header exists, while the one
                        // at the item count hides in every case.
                        return buyRecordTwoLevelDetailAdapter.getHeaderLayoutCount() > 0 &&
                                position == 0 || position == buyRecordTwoLevelDetailAdapter.getItemCount();
                    }
                })
                .build();
    }

    @Override
    protected BuyRecordTwoLevelAdapter createAdapter() {
        buyRecordTwoLevelDetailAdapter = new BuyRecordTwoLevelAdapter(R.layout.item_buydetail_twolevel);
        return buyRecordTwoLevelDetailAdapter;
    }
    @Override
    public BuyRecordDetailPresenter createPresenter() {
        Bundle arguments = getArguments();
        String bookId = arguments.getString("book_id");
        // getInt yields 0 when "trade_id" is absent. The arguments bundle itself is used
        // unchecked, so it must be supplied.
        int tradeId = arguments.getInt("trade_id");
        return new BuyRecordDetailPresenter(this, bookId, tradeId);
    }
}
