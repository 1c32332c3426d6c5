/*
 * Binds SearchFragment's four @BindView fields to views found in the inflated layout, and clears
 * them again on unbind. Each lookup is required, so a missing id fails at binding time with a
 * message that names the field.
 */
package com.galnolix.sugeng.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.headline.R;
import com.galnolix.sugeng.view.widget.searchview.SearchView;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    @UiThread
    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
        target.mHotSearch = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.hot_search, "field 'mHotSearch'");
        target.mHistoryRecord = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.historyRecord, "field 'mHistoryRecord'");
        target.mLlHistory = Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.ll_history, "field 'mLlHistory'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFragment target = this.target;
        // A second unbind throws, because the first one drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchView = null;
        target.mHotSearch = null;
        target.mHistoryRecord = null;
        target.mLlHistory = null;
    }
}
