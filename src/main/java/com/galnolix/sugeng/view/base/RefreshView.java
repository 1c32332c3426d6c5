package com.galnolix.sugeng.view.base;

import com.galnolix.sugeng.model.api.APIError;

import java.util.List;

public interface RefreshView<D, T> extends BaseView<T> {
    /**
     * refresh tells whether the list replaces the shown one; error carries the failure, if any.
     */
    void refreshData(List<D> dataList, boolean refresh, APIError error);
}
