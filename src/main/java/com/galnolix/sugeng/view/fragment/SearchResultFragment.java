/*
 * Shows book results for a keyword through the list machinery of BaseListFragment, with a
 * SearchResultPresenter doing the loading. The keyword arrives in the fragment arguments, goes to
 * the presenter in createPresenter, and is echoed into the search box in onViewCreated. A new
 * search from the box updates the presenter's keyword and refreshes the list. createAdapter and
 * createPresenter fill the fields that onViewCreated and the divider callback use, so both must
 * run first.
 */
package com.galnolix.sugeng.view.fragment;

import recycler.adapter.base.BaseRecyclerAdapter;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.presenter.SearchResultPresenter;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.actvitity.BookDetailActivity;
import com.galnolix.sugeng.view.adapter.HotSearchAdapter;
import com.galnolix.sugeng.view.adapter.BookListAdapter;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.widget.searchview.OnSearchListener;
import com.galnolix.sugeng.view.widget.searchview.SearchView;
import com.galnolix.sugeng.viewmodel.SearchHotModel;

import java.util.List;

public class SearchResultFragment extends BaseListFragment {
    @BindView(R.id.search_view)
    SearchView mSearchView;
    SearchResultPresenter searchResultPresenter;
    /**
     * Keyword read from the arguments. It is only used to prefill the search box.
     */
    private String txtKey;
    /**
     * Set in createAdapter and read by the divider callback and the item click listener.
     */
    private BookListAdapter bookListAdapter;

    /**
     * Draws 1dp dividers inset 108dp from the left, skipping the header row and the trailing
     * position.
     */
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        HorizontalDividerItemDecoration.Builder dividerBuilder = new HorizontalDividerItemDecoration.Builder(getContext());
        dividerBuilder.margin(ConvertUtils.dp2px(108), 0);
        dividerBuilder.size(ConvertUtils.dp2px(1));
        dividerBuilder.colorResId(R.color.comment_divider);
        dividerBuilder.visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                // Evaluates as (header present and position 0) or (position equals item count).
                // For example, with one header, position 0 gets no divider.
                return bookListAdapter.getHeaderLayoutCount() > 0 && position == 0 || position == bookListAdapter.getItemCount();
            }
        });
        return dividerBuilder.build();
    }

    @Override
    protected void handleError(APIError error) {
        super.handleError(error);
        // For error codes 3 and 6 only, a no-data view becomes the list's empty view, shown while
        // there are no results. It lists hot searches that SearchFragment put into the activity-scoped SearchHotModel.
        if (error != null && (error.errorCode == 3 || error.errorCode == 6)) {
            mErrorView = View.inflate(getAttachActivity(), R.layout.search_nodata_layout, null);
            View ll_hot_search = mErrorView.findViewById(R.id.hot_search);
            RecyclerView mRecyclerView = ll_hot_search.findViewById(R.id.recyclerView);
            // Stays hidden until the observer delivers a non-empty list.
            ll_hot_search.setVisibility(View.GONE);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
            SearchHotModel searchHotModel = ViewModelProviders.of(getActivity()).get(SearchHotModel.class);
            // The observer is tied to this fragment's lifecycle and builds a new adapter for every
            // list it receives, so later values in SearchHotModel also update the empty view.
            searchHotModel.getHotSearches().observe(this, list -> {
                if (CollectionUtils.isNotEmpty(list)) {
                    ll_hot_search.setVisibility(View.VISIBLE);
                    HotSearchAdapter hotAdapter = new HotSearchAdapter(R.layout.item_hot_search, list);
                    mRecyclerView.setAdapter(hotAdapter);
                    hotAdapter.setOnItemClickListener(new SearchResultItemClickListener(SearchResultFragment.this, hotAdapter));
                } else {
                    ll_hot_search.setVisibility(View.GONE);
                }
            });
            ((BookListAdapter) mListAdapter).setEmptyView(mErrorView);
        }
    }

    @Override
    protected boolean useNormalLoading() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_searchresult_layout;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // txtKey was set in createPresenter, which must already have run.
        mSearchView.setText(txtKey);
        mSearchView.setOnClickBack(new SearchView.OnClickBackListener() {
            @Override
            public void onClickBack() {
                // Pops back to the previous fragment instead of finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        mSearchView.setOnClickSearch(new OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // Unlike SearchFragment, only the typed text counts here; the hint is never
                // checked.
                keyword = mSearchView.getText().trim();
                if (StringUtils.isEmpty(keyword)) {
                    ToastUtils.showShort("请输入搜索关键字");
                } else {
                    mSearchView.hideKeyboard();
                    // The presenter keeps the new keyword, and onRefresh then reloads the list
                    // with it.
                    searchResultPresenter.setKeyword(keyword);
                    onRefresh();
                }
            }
        });
        bookListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter helper, View view, int pos) {
                List data = bookListAdapter.getData();
                // Checks for empty data before casting the tapped item to BookInfo and opening its
                // detail page by bid.
                if(CollectionUtils.isNotEmpty(data)) {
                    BookDetailActivity.Companion.start(getAttachActivity(), ((BookInfo) data.get(pos)).getBid());
                }
            }
        });
    }

    @Override
    protected BookListAdapter createAdapter() {
        bookListAdapter = new BookListAdapter(R.layout.item_booklist_view);
        return bookListAdapter;
    }

    @Override
    public SearchResultPresenter createPresenter() {
        // Requires arguments. The keyword is whatever SearchFragment stored under SEARCH_KEY.
        txtKey = getArguments().getString(SearchFragment.SEARCH_KEY);
        searchResultPresenter = new SearchResultPresenter(this, txtKey);
        return searchResultPresenter;
    }
}
