/*
 * Generic offset/limit pager. A subclass supplies one Retrofit call per page through
 * createRequest, and loadData issues it and advances offset. On the callback it appends the page
 * to items, or replaces them on refresh, and hands the whole list to the RefreshView. offset,
 * loading, items and currentCall are shared across calls, and every callback first checks that its
 * call is still currentCall, so a reply from a request superseded by a refresh is dropped. onStop
 * cancels the outstanding call, and subclasses can reshape each page in processResult.
 */
package com.galnolix.sugeng.presenter;

import android.support.annotation.Nullable;

import com.galnolix.common.util.EmptyUtils;
import com.galnolix.common.util.NetworkUtils;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.APIService;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.view.base.RefreshView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BasePagingPresenter<T> extends LifecyclePresenter<RefreshView> {

  /**
   * Static, so a change affects every presenter of every subclass.
   */
  public static int pageSize = 8;

  /**
   * Start index of the next page; with limit 8 the first load requests (0, 8) and leaves 8, and
   * the second requests (8, 8) and leaves 16.
   */
  protected int offset;

  protected boolean loading;

  protected List<T> items;

  protected APIService apiService;

  protected Call<List<T>> currentCall;

  protected abstract Call<List<T>> createRequest(int offset, int limit);

  public BasePagingPresenter(RefreshView view) {
    super(view);
    items = new ArrayList<>();
    apiService = APIManager.get().getApi();
    reset();
  }

  /**
   * Called on refresh before the new request is built, so the first page is requested again at
   * offset 0.
   */
  protected void reset() {
    offset = 0;
    loading = false;
    items = new ArrayList<>();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Cancels the last request on stop, unless it is already canceled.
    if (currentCall != null && !currentCall.isCanceled()) {
      currentCall.cancel();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Only the flag is cleared; the request itself keeps running until onStop cancels it.
    this.loading = false;
  }

  public void loadData(final int limit, final boolean refresh) {
    // Offline, the view gets APIError(4) and offset, items and loading stay as they were.
    if (!NetworkUtils.isConnected()) {
      APIError error = new APIError(4);
      if (isViewAttached()) {
        getView().refreshData(null, refresh, error);
      }
      return;
    }

    if (refresh) {
      if (currentCall != null) {
        currentCall.cancel(); // 刷新时取消仍在进行的请求
      }
      reset();
    }

    loading = true;
    currentCall = createRequest(offset, limit);
    // Advanced before the reply arrives; the failure branches below subtract limit again, clamped
    // at zero.
    offset += limit;

    if (currentCall == null) { // 没有可用的请求时，偏移量复原
      loading = false;
      if (isViewAttached()) {
        getView().refreshData(null, refresh, new APIError(3));
        // The rollback runs only when a view is attached; offset 8 after advancing with limit 8
        // returns to 0.
        offset -= limit;
        if (offset < 0) {
          offset = 0;
        }
      }
      return;
    }

    currentCall.enqueue(new ResponseResultCallback<List<T>>() {

      @Override
      protected void onSuccess(Call<List<T>> call, List<T> result) {
        // Identity comparison against currentCall, which a refresh or any later loadData
        // overwrites.
        if (call != currentCall) {
          return; // a refresh has replaced this request
        }
        loading = false;
        // An empty page is reported as APIError(6) and items are left untouched, while offset has
        // already moved past it.
        if (result.isEmpty()) {
          APIError error = new APIError(6);
          if (isViewAttached()) {
            getView().refreshData(null, refresh, error);
          }
        } else {
          // processResult runs before merging, so it sees items as they were before this page.
          List<T> processedResult = processResult(result);
          if (!refresh) {
            items.addAll(processedResult);
          } else {
            items = new ArrayList<>(processedResult); // 下拉刷新时，替换老数据
          }
          if (isViewAttached()) {
            getView().refreshData(items, refresh, null);
          }
        }
      }

      @Override
      protected void onFail(Call<List<T>> call, APIError error) {
        if (call != currentCall) {
          return;
        }
        loading = false;
        if (isViewAttached()) {
          // Error code 3 keeps the advanced offset; any other code steps back one page, so the
          // same offset is requested again.
          if (error.errorCode != 3) {
            offset -= limit; // 请求错误时，偏移量复原
            if (offset < 0) {
              offset = 0;
            }
          }
          getView().refreshData(null, refresh, error);
        }
      }

      @Override
      protected void onResponse204(Call<List<T>> call) {
        if (call != currentCall) {
          return;
        }
        loading = false;
        // A 204 reply is treated like an empty page, with offset left advanced.
        APIError error = new APIError(6);
        if (isViewAttached()) {
          getView().refreshData(null, refresh, error);
        }
      }
    });
  }

  /**
   * By default the page is returned unchanged, and that same list is then merged into items.
   */
  protected List<T> processResult(@Nullable List<T> result) {
    return result;
  }

  public boolean isEmpty() {
    return EmptyUtils.isEmpty(items);
  }

  /** No page has been merged yet. */
  public boolean isFirstPage() {
    // Also true while a first request is still in flight and after empty replies.
    return isEmpty();
  }

  public boolean isLoading() {
    return loading;
  }
}
