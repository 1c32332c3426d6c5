/*
 * Handles a tap on a hot-search suggestion: the keyword at the tapped position in the adapter's
 * data goes into the fragment's search view, the view collapses, the keyword goes to the result
 * presenter, and the results are refreshed.
 */
package com.galnolix.sugeng.view.fragment;

import recycler.adapter.base.BaseRecyclerAdapter;

import android.view.View;

import com.galnolix.sugeng.view.adapter.HotSearchAdapter;

class SearchResultItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {

    final SearchResultFragment fragment;
    final HotSearchAdapter adapter;

    SearchResultItemClickListener(SearchResultFragment fragment, HotSearchAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        String keywords = this.adapter.getData()
                .get(position);
        fragment.mSearchView.setText(keywords);
        fragment.mSearchView.collapse();
        fragment.searchResultPresenter.setKeyword(keywords);
        fragment.onRefresh();
    }
}
