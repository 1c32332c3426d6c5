/*
 * Lists spend records through BaseListFragment, with SpendRecordPresenter loading them and
 * SpendRecordAdapter drawing each row. Tapping a row opens the first-level purchase detail for
 * that record's bid. The adapter made in createAdapter is kept in a field for the divider rule and
 * the click listener, so createAdapter must run before onViewCreated.
 */
package com.galnolix.sugeng.view.fragment;

import recycler.adapter.base.BaseRecyclerAdapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.presenter.SpendRecordPresenter;
import com.galnolix.sugeng.model.bean.SpendRecord;
import com.galnolix.sugeng.view.actvitity.BuyRecordFirstLevelDetailActivity;
import com.galnolix.sugeng.view.adapter.SpendRecordAdapter;
import com.galnolix.sugeng.view.base.BaseListFragment;

import java.util.List;

public class SpendRecordsFragment extends BaseListFragment {

    /**
     * The same instance that BaseListFragment receives from createAdapter.
     */
    private SpendRecordAdapter spendRecordAdapter;

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        HorizontalDividerItemDecoration.Builder dividerBuilder = new HorizontalDividerItemDecoration.Builder(getContext());
        // Dividers are 1dp thick, inset 78dp from the left, and use the comment divider colour.
        dividerBuilder.margin(ConvertUtils.dp2px(78), 0);
        dividerBuilder.size(ConvertUtils.dp2px(1));
        dividerBuilder.colorResId(R.color.comment_divider);
        dividerBuilder.visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                // Hides the divider under position 0 when a header exists, and at the position
                // equal to the item count. For example, with no header, position 0 does get a
                // divider.
                return spendRecordAdapter.getHeaderLayoutCount() > 0 && position == 0 || position == spendRecordAdapter.getItemCount();
            }
        });
        return dividerBuilder.build();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spendRecordAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter helper, View view, int pos) {
                List data = spendRecordAdapter.getData();
                // With no data there is nothing to open; otherwise the tapped record's bid selects
                // the detail page.
                if (CollectionUtils.isEmpty(data)) {
                    return;
                }
                BuyRecordFirstLevelDetailActivity.start(getAttachActivity(), ((SpendRecord) data.get(pos)).getBid());
            }
        });
    }

    @Override
    protected SpendRecordAdapter createAdapter() {
        spendRecordAdapter = new SpendRecordAdapter(R.layout.item_book_spendrecord);
        return spendRecordAdapter;
    }

    @Override
    public SpendRecordPresenter createPresenter() {
        // The presenter receives this fragment as its view and no other arguments.
        return new SpendRecordPresenter(this);
    }
}
