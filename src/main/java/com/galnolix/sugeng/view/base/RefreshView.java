package com.galnolix.sugeng.view.base;

import com.galnolix.sugeng.model.api.APIError;

import java.util.List;

public interface RefreshView<D, T> extends BaseView<T> {
    /**
     * hasMore tells whether more pages exist; error carries the failure, if any.
     */
    void refreshData(List<D> dataList, boolean hasMore, APIError error);
}
