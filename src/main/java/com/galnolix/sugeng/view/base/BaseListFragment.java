/*
 * Drives a paged list screen. initViews wires the views, the presenter and the adapter, and
 * onActivityCreated starts the first load through initData. Pull-to-refresh and the load-more row
 * call the presenter's loadData, and the presenter reports back through refreshData. refreshData
 * then replaces the adapter's data, redraws after an appended page, ends paging, or shows the
 * error view through handleError. isEnd is the shared paging state: codes 3 and 6 set it, and a
 * refresh or first load clears it. While it is set, load-more requests end at once. Lifecycle
 * callbacks are forwarded to the presenter.
 */
package com.galnolix.sugeng.view.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnolix.common.util.EmptyUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.presenter.BasePagingPresenter;

import java.util.ArrayList;
import java.util.List;

import recycler.adapter.base.BaseRecyclerAdapter;

/**
 * A paged list screen: a RecyclerView (id recycler_view) in an optional pull-to-refresh layout
 * (id swipe_refresh_layout), an optional loading view (id normal_loading), the adapter's load-more
 * row for the next page, and an error view (getErrorLayout()) shown while the list is empty.
 * The presenter pages into its own list, which the adapter shows as it is.
 */
public abstract class BaseListFragment extends BaseFragment
        implements RefreshView, SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.RequestLoadMoreListener {

    protected BaseRecyclerAdapter mListAdapter;
    protected BasePagingPresenter mPresenter;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Inflated on the first error, then reused as the adapter's empty view.
     */
    protected View mErrorView;
    protected View mNormalLoading;
    /** Set when the server reports no more pages (codes 3 and 6); a refresh clears it. */
    protected boolean isEnd;
    /** Whether the first load shows the loading view. */
    protected boolean isShowLoading = true;

    /**
     * Called only while mListAdapter is null, so once per fragment instance.
     */
    protected abstract BaseRecyclerAdapter createAdapter();

    /** May return null: the list then shows only what the subclass puts in it. */
    public abstract BasePagingPresenter createPresenter();

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    protected int getErrorLayout() {
        return R.layout.layout_error;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * The page size passed to every loadData call.
     */
    protected int getLimit() {
        return BasePagingPresenter.pageSize;
    }

    protected boolean useNormalLoading() {
        return false;
    }

    protected boolean isSwipeLayoutEnable() {
        return true;
    }

    protected boolean isLoadMoreEnable() {
        return true;
    }

    /**
     * Passed as the argument of every loadMoreEnd call made here.
     */
    protected boolean goneLoadMoreEnd() {
        return false;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs for each new view, so a recreated view binds the kept adapter to its new
        // RecyclerView.
        View root = inflater.inflate(getLayoutId(), container, false);
        initViews(root);
        return root;
    }

    /**
     * The presenter comes first (subclasses read their arguments there), then the adapter; both are
     * kept while the fragment lives, so a new view shows the pages already loaded.
     */
    protected void initViews(View root) {
        mRecyclerView = root.findViewById(R.id.recycler_view);
        // This and mNormalLoading are null when the layout lacks the id, so every use checks for
        // null.
        mSwipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        mNormalLoading = root.findViewById(R.id.normal_loading);
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (mListAdapter == null) {
            mListAdapter = createAdapter();
        }
        // Each new view gets a fresh layout manager, because one manager can serve only one
        // RecyclerView.
        mRecyclerView.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
        // The adapter is bound before the load-more listener is given the same RecyclerView.
        mListAdapter.bindToRecyclerView(mRecyclerView);
        if (isLoadMoreEnable()) {
            // Without this, the adapter never calls onLoadMoreRequested.
            mListAdapter.setOnLoadMoreListener(this, mRecyclerView);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isSwipeLayoutEnable());
            // The listener is set even when refreshing is disabled; setEnabled only blocks the
            // pull gesture.
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    /** The first load, unless the presenter already holds pages or is loading. */
    protected void initData() {
        // Skipped while pages are held or a load is running, so a recreated view does not reload.
        if (mPresenter != null && !mPresenter.isLoading() && mPresenter.isEmpty()) {
            if (isShowLoading) {
                startLoadingView();
            }
            isEnd = false;
            mPresenter.loadData(getLimit(), true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view was inflated, so initViews has already set the presenter and
        // adapter.
        initData();
    }

    @Override
    public void onRefresh() {
        // Clearing isEnd lets load-more run again on a list that had reached its end.
        isEnd = false;
        if (mPresenter != null) {
            mPresenter.loadData(getLimit(), true);
        } else if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (isEnd || mPresenter == null) {
            // Ends the load-more row at once instead of requesting a page that cannot come.
            mListAdapter.loadMoreEnd(goneLoadMoreEnd());
        } else {
            // false marks the result as an appended page rather than a refresh.
            mPresenter.loadData(getLimit(), false);
        }
    }

    /**
     * A refresh (or a first page) hands the presenter's list itself to the adapter; a later page
     * has been appended to that same list.
     */
    @Override
    public void refreshData(List dataList, boolean refresh, APIError error) {
        stopLoadingView();
        // The spinner stops whatever the outcome.
        if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (error != null) {
            handleError(error);
        } else if (EmptyUtils.isNotEmpty(dataList)) {
            // This also covers the first page after an error, when the adapter holds the empty
            // list that handleError set.
            if (refresh || mListAdapter.getData().isEmpty()) {
                mListAdapter.setNewData(dataList);
            } else {
                // The presenter has already appended to the list the adapter shows, so only a
                // redraw is needed.
                mListAdapter.notifyDataSetChanged();
            }
            mListAdapter.loadMoreComplete();
        } else if (mPresenter == null || mPresenter.isEmpty()) {
            // An empty result with nothing loaded shows the error view with no message.
            handleError(null);
        } else {
            // An empty page after earlier pages means there is no more data.
            mListAdapter.loadMoreEnd(goneLoadMoreEnd());
        }
    }

    /**
     * Codes 3 and 6 end paging, any other failure marks the load-more row failed; an empty list
     * shows the error view with the error's text, and its reload text refreshes.
     */
    protected void handleError(APIError error) {
        if (error != null && (error.errorCode == 3 || error.errorCode == 6)) {
            isEnd = true;
            mListAdapter.loadMoreEnd(goneLoadMoreEnd());
        } else if (mListAdapter.isLoading()) {
            // The row fails only when a load-more was running, so a failed refresh leaves the row
            // alone.
            mListAdapter.loadMoreFail();
        }
        // && binds tighter than ||. The code stops when the presenter holds items, so the error
        // view never covers loaded pages. It also stops when the fragment is not attached.
        if (mPresenter != null && !mPresenter.isEmpty() || !isAttach()) {
            return;
        }
        if (mErrorView == null) {
            // mRecyclerView supplies layout params only; the view is not attached here.
            mErrorView = LayoutInflater.from(getContext()).inflate(getErrorLayout(), mRecyclerView, false);
        }
        TextView errorText = mErrorView.findViewById(R.id.error_text);
        if (errorText != null && error != null) {
            // With a null error, the text keeps what the layout or an earlier error put there.
            errorText.setText(error.errorUserMsg);
        }
        View reload = mErrorView.findViewById(R.id.error_reload_text);
        if (reload != null) {
            // Tapping reload takes the same path as pull-to-refresh.
            reload.setOnClickListener(v -> onRefresh());
        }
        // A new empty list means the adapter no longer shares the presenter's list. The next
        // non-empty result therefore goes through setNewData again.
        mListAdapter.setNewData(new ArrayList());
        // shown again, as a refresh may have hidden it
        mErrorView.setVisibility(View.VISIBLE);
        mListAdapter.setEmptyView(mErrorView);
    }

    protected void startLoadingView() {
        // The loading view is preferred when the subclass asks for it and the layout has one;
        // otherwise the pull-to-refresh spinner is used.
        if (useNormalLoading() && mNormalLoading != null) {
            mNormalLoading.setVisibility(View.VISIBLE);
        } else if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    protected void stopLoadingView() {
        // Only the loading view is hidden here; refreshData stops the spinner.
        if (mNormalLoading != null) {
            mNormalLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            // detachView follows onDestroy as the last call made to the presenter.
            mPresenter.detachView();
        }
    }
}
