/*
 * Shows the search entry screen: a search box, a two-column grid of past searches read from the
 * search view, and a two-column grid of hot searches fetched from the API. Tapping a history or
 * hot item, or submitting the box, puts the keyword into a Bundle and replaces the activity's
 * content with SearchResultFragment. The hot list is also stored in the activity-scoped
 * SearchHotModel, so the result screen can show it when a search finds nothing. The text watcher
 * is attached in onViewCreated and removed in onDestroyView. The history grid is rebuilt in both
 * onViewCreated and onResume.
 */
package com.galnolix.sugeng.view.fragment;

import recycler.adapter.base.BaseRecyclerAdapter;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.FragmentUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.HotSearch;
import com.galnolix.sugeng.view.adapter.HotSearchAdapter;
import com.galnolix.sugeng.view.adapter.SearchHistoryAdapter;
import com.galnolix.sugeng.view.base.BaseFragment;
import com.galnolix.sugeng.view.widget.searchview.SearchView;
import com.galnolix.sugeng.view.widget.searchview.OnSearchListener;
import com.galnolix.sugeng.viewmodel.SearchHotModel;

import retrofit2.Call;

import java.util.Collections;
import java.util.List;

public class SearchFragment extends BaseFragment {

    /**
     * Bundle key under which the chosen keyword is passed to SearchResultFragment, which reads it
     * back in createPresenter.
     */
    public static final String SEARCH_KEY = "search_key";
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.hot_search)
    View mHotSearch;
    @BindView(R.id.historyRecord)
    View mHistoryRecord;
    @BindView(R.id.ll_history)
    LinearLayout mLlHistory;

    /**
     * Grid inside the history block. It is looked up in onViewCreated, so queryHistory cannot work
     * before that runs.
     */
    private RecyclerView mRecyclerView;
    /**
     * Hint shown again whenever the box is emptied. The search action prefers a non-empty hint
     * over the typed text.
     */
    private String defaultHint;

    /**
     * Keeps the hint and the text from showing together: an empty box shows defaultHint, and any
     * typed character clears the hint. The search action relies on this to decide which of the two
     * to search.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Guards against edits that arrive after the bound views were cleared.
            if (mSearchView == null) {
                return;
            }
            if (s != null && s.length() == 0) {
                mSearchView.setTextHint(defaultHint);
            } else {
                mSearchView.setTextHint("");
            }
        }
    };

    /**
     * Rebuilds the history grid from the search view's stored records, newest first, and hides the
     * whole history block when there are no records.
     */
    private void queryHistory() {
        List<String> data = mSearchView.getHistory();

        // Visibility is decided by the record count from an empty-string query, not by the size of
        // the returned list.
        if (mSearchView.queryRecords("").getCount() <= 0) {
            mLlHistory.setVisibility(View.GONE);
        } else {
            mLlHistory.setVisibility(View.VISIBLE);
        }

        // Reverses in place so the last stored keyword shows first; for example, stored [a, b, c]
        // is shown as c, b, a.
        Collections.reverse(data);

        // Each call creates a new layout manager and adapter, replacing whatever the grid showed
        // before.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(R.layout.item_hot_search, data);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter helper, View view, int pos) {
                // Reads from the adapter's own list so the position matches the reversed order on
                // screen.
                String keyword = adapter.getData().get(pos);
                mSearchView.setText(keyword);
                mSearchView.hideKeyboard();
                switchToResult(keyword);
            }
        });
    }

    /**
     * Replaces the activity's content view with a new SearchResultFragment that carries the
     * keyword under SEARCH_KEY.
     */
    private void switchToResult(String keyword) {
        Bundle args = new Bundle();
        args.putString(SEARCH_KEY, keyword);
        FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager(), BaseFragment.newInstance(SearchResultFragment.class, args), android.R.id.content, true);
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views may already be unbound at this point. Both null checks keep teardown from
        // throwing.
        if (mSearchView == null) {
            return;
        }
        EditText et_search = mSearchView.getEt_search();
        if (et_search == null) {
            return;
        }
        // Detaching the watcher stops it from touching this fragment's views after they are gone.
        et_search.removeTextChangedListener(mTextWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the history grid each time the fragment resumes, for example when coming back
        // from the result screen.
        queryHistory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both blocks contain children with the same ids, so each lookup is scoped to its own
        // block.
        mRecyclerView = mHistoryRecord.findViewById(R.id.recyclerView);
        TextView bt_right = mHistoryRecord.findViewById(R.id.bt_right);
        ((TextView) mHistoryRecord.findViewById(R.id.head_title)).setText("历史搜索");
        bt_right.setVisibility(View.VISIBLE);
        // The hot header stays hidden until the hot-search request succeeds with data.
        mHotSearch.findViewById(R.id.view_head).setVisibility(View.GONE);

        queryHistory();

        mSearchView.setOnClickBack(new SearchView.OnClickBackListener() {
            @Override
            public void onClickBack() {
                // Back from this screen finishes the whole activity instead of popping a fragment.
                getActivity().finish();
            }
        });

        mSearchView.setOnClickSearch(new OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // The incoming keyword is ignored. A non-empty hint means the box is empty, so the
                // hint itself is searched and copied into the box; otherwise the trimmed typed
                // text is used. For example, an empty box with a hint searches the hint, and typed
                // " abc " searches "abc".
                keyword = mSearchView.getTextHint().trim();
                if (StringUtils.isEmpty(keyword)) {
                    keyword = mSearchView.getText().trim();
                } else {
                    mSearchView.setText(keyword);
                }
                // If both are empty, a toast asks for a keyword and no navigation happens.
                if (StringUtils.isEmpty(keyword)) {
                    ToastUtils.showShort("请输入搜索关键字");
                } else {
                    switchToResult(keyword);
                }
            }
        });
        EditText et_search = mSearchView.getEt_search();
        if (et_search != null) {
            et_search.addTextChangedListener(mTextWatcher);
        }

        // The request is asynchronous, so the callback may run after the fragment has left its
        // activity. That is why the attach check comes before any view is touched.
        APIManager.get().getApi().getHotSearch().enqueue(new ResponseResultCallback<HotSearch>() {
            @Override
            protected void onSuccess(Call<HotSearch> call, HotSearch data) {
                if (!isAttach()) {
                    return;
                }
                if (data == null) {
                    mLlHistory.setVisibility(View.GONE);
                    mHotSearch.findViewById(R.id.view_head).setVisibility(View.GONE);
                    return;
                }
                mHotSearch.findViewById(R.id.view_head).setVisibility(View.VISIBLE);
                List<String> hotSearch = data.getHot();
                if (isDetached()) {
                    return;
                }
                // An empty list leaves the header visible but does not fill the grid or update
                // SearchHotModel.
                if (CollectionUtils.isEmpty(hotSearch)) {
                    return;
                }
                RecyclerView mRecyclerView = mHotSearch.findViewById(R.id.recyclerView);
                mRecyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
                HotSearchAdapter hotAdapter = new HotSearchAdapter(R.layout.item_hot_search, hotSearch);
                mRecyclerView.setAdapter(hotAdapter);
                // The list is shared through the activity's ViewModel so SearchResultFragment can
                // observe it when its search returns no data.
                SearchHotModel searchHotModel = ViewModelProviders.of(getActivity()).get(SearchHotModel.class);
                searchHotModel.setHotSearches(hotSearch);
                hotAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseRecyclerAdapter helper, View view, int pos) {
                        String keyword = hotAdapter.getData().get(pos);
                        mSearchView.setText(keyword);
                        mSearchView.hideKeyboard();
                        switchToResult(keyword);
                    }
                });
            }

            @Override
            protected void onFail(Call<HotSearch> call, APIError error) {
                super.onFail(call, error);
            }
        });

        // Clears the stored records and hides the block at once, without waiting for the next
        // queryHistory.
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.clearHistory();
                mLlHistory.setVisibility(View.GONE);
            }
        });

    }


}
