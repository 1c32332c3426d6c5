/*
 * Lists the purchase records of one book, opens a second-level detail screen for a tapped record,
 * and can add the book to the local bookshelf. createPresenter reads the book id from the
 * "book_id" argument, keeps it in a field and builds the presenter. That presenter also supplies
 * the book info that addBookShelf saves. onViewCreated reads the adapter field without a null
 * check, so createAdapter must have run by then. Each tap passes the stored book id and the
 * record's trade id to the next screen.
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

public class BuyRecordFirstLevelDetailFragment
        extends BaseListFragment {

    private BuyRecordFirstLevelAdapter buyRecordFirstLevelDetailAdapter;
    private BuyRecordPresenter buyRecordFirstLevelPresenter;

    private String bid;
    //加入书架
    public void addBookShelf() {
        // Does nothing at all, with no toast, if the presenter has not been created yet.
        if (null != buyRecordFirstLevelPresenter) {
            // Book info held by the presenter. Null shows the not-found toast instead of saving.
            BookInfo info = buyRecordFirstLevelPresenter.getBookInfo();
            if (null != info) {
                // The shelf record is keyed by the current user's numeric id, converted to a
                // string.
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
        // Same divider style as the book list, but inset only 15 dp from the left.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(15), 0)
                .size(ConvertUtils.dp2px(1))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return buyRecordFirstLevelDetailAdapter.getHeaderLayoutCount() > 0 &&
                                position == 0 && position == buyRecordFirstLevelDetailAdapter.getItemCount();
                    }
                })
                .build();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buyRecordFirstLevelDetailAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Empty data ignores the tap. Otherwise the position indexes the data directly to
                // read the trade id.
                List<BuyRecordFirstLevel.DataBean> data = buyRecordFirstLevelDetailAdapter.getData();
                if(CollectionUtils.isEmpty(data)){
                    return;
                }
                // bid was set in createPresenter, so this is the "book_id" argument this fragment
                // was created with.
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
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments holding "book_id". The value is kept in bid for the item clicks.
        bid = getArguments().getString("book_id");
        buyRecordFirstLevelPresenter = new BuyRecordPresenter(this, bid);
        return buyRecordFirstLevelPresenter;
    }
}
