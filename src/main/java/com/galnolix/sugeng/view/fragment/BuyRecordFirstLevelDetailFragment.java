package com.galnolix.sugeng.view.fragment;

import a.b.a.b_2;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.a_2;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.presenter.BuyRecordPresenter;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BuyRecordFirstLevel;
import com.galnolix.sugeng.model.data.BookShelfDataRepo;
import com.galnolix.sugeng.view.actvitity.BuyRecordTwoLevelDetailActivity;
import com.galnolix.sugeng.view.adapter.BuyRecordFirstLevelAdapter;
import com.galnolix.sugeng.view.base.BaseListFragment;

import java.util.List;

/**
 * Lists the first-level purchase records for the book in the "book_id" argument. Tapping a row
 * opens that trade's second-level detail.
 */
public class BuyRecordFirstLevelDetailFragment
        extends BaseListFragment<BuyRecordFirstLevelAdapter, BuyRecordPresenter> {

    private BuyRecordFirstLevelAdapter buyRecordFirstLevelDetailAdapter;
    private BuyRecordPresenter buyRecordFirstLevelPresenter;

    private String bid;
    //加入书架
    public void addBookShelf() {
        // Does nothing until createPresenter has run. After that it saves the book only once the
        // presenter returns a non-null BookInfo.
        if (null != buyRecordFirstLevelPresenter) {
            BookInfo info = buyRecordFirstLevelPresenter.getBookInfo();
            if (null != info) {
                BookShelfDataRepo.getInstance()
                        .saveBookShelfRecord(info, Integer.toString(AccountManager.getInstance().getUserId()));
                ToastUtils.showShort("加入成功");
            }else {
                ToastUtils.showShort("书籍没有查询到");
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new a_2.a_3(getContext())
                .s(ConvertUtils.dp2px(15), 0)
                .m(ConvertUtils.dp2px(1))
                .l(R.color.comment_divider)
                .p(new FlexibleDividerDecoration.i() {
                    @Override
                    public boolean a(int position, RecyclerView parent) {
                        return buyRecordFirstLevelDetailAdapter.A() > 0 &&
                                position == 0 && position == buyRecordFirstLevelDetailAdapter.getItemCount();
                    }
                })
                .r();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This dereferences the adapter without a null check, so createAdapter must run before
        // onViewCreated.
        buyRecordFirstLevelDetailAdapter.l0(new b_2.g() {
            @Override
            public void a(b_2 adapter, View view, int position) {
                List<BuyRecordFirstLevel.DataBean> data = buyRecordFirstLevelDetailAdapter.u();
                if(CollectionUtils.isEmpty(data)){
                    return;
                }
                // The second-level screen gets the book id from the arguments and the trade id of
                // the tapped row.
                BuyRecordTwoLevelDetailActivity.start(getAttachActivity(),bid,data.get(position).getTrade_id());
            }
        });
    }




    @Override
    protected BuyRecordFirstLevelAdapter createAdapter() {
        buyRecordFirstLevelDetailAdapter = new BuyRecordFirstLevelAdapter(R.layout.item_buydetail_firstlevel);
        return buyRecordFirstLevelDetailAdapter;
    }


    @Override
    public BuyRecordPresenter createPresenter() {
        // Needs a non-null arguments bundle. If "book_id" is missing, bid and the presenter's book
        // id are null.
        bid = getArguments().getString("book_id");
        buyRecordFirstLevelPresenter = new BuyRecordPresenter(this, bid);
        return buyRecordFirstLevelPresenter;
    }
}
