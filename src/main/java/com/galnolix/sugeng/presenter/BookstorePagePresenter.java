/*
 * Pages a store section by pageId with its own getBookStorePageCall instead of createRequest,
 * tracking the latest call in pageCall so replies superseded by a refresh are dropped. Each
 * non-null reply sets titleView's text. Its list is then merged into items, replacing them on
 * refresh, or reported as empty. offset is advanced only after enqueue is called, and the call is
 * built with the old offset.
 */
package com.galnolix.sugeng.presenter;

import android.widget.TextView;

import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.NetworkUtils;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.BookStore;
import com.galnolix.sugeng.model.bean.PageMove;
import com.galnolix.sugeng.view.base.RefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a store section by pageId. Each response also carries a title, which is written into
 * titleView.
 */
public class BookstorePagePresenter extends BasePagingPresenter<BookStore> {

  private String pageId;

  private TextView titleView;

  private retrofit2.Call<PageMove> pageCall;

  public BookstorePagePresenter(RefreshView view, String pageId, TextView titleView) {
    super(view);
    this.pageId = pageId;
    this.titleView = titleView;
  }

  @Override
  protected retrofit2.Call<List<BookStore>> createRequest(int offset, int limit) {
    // loadData is overridden and does not call this method.
    return null;
  }

  @Override
  public void loadData(final int limit, final boolean refresh) {
    // Offline, it reports APIError(4) and leaves offset and items as they are.
    if (!NetworkUtils.isConnected()) {
      APIError error = new APIError(4);
      if (isViewAttached()) {
        getView().refreshData(null, refresh, error);
      }
      return;
    }

    if (refresh) {
      if (pageCall != null) {
        pageCall.cancel(); // 刷新时取消仍在进行的请求
      }
      reset();
    }

    loading = true;
    // Built with the offset before this load advances it; a second load with limit 8 requests (8,
    // 8).
    retrofit2.Call<PageMove> call = APIManager.get().getApi().getBookStorePageCall(pageId, offset, limit);
    pageCall = call;

    call.enqueue(new ResponseResultCallback<PageMove>() {

      @Override
      protected void onSuccess(retrofit2.Call<PageMove> call, PageMove result) {
        if (call != pageCall) {
          return; // a refresh has replaced this request
        }
        loading = false;
        if (result != null) {
          String title = result.getTitle();
          // The title is written whether or not the view is attached, and even when the list turns
          // out empty.
          titleView.setText(title);
          List<BookStore> list = result.getData();

          // A null list and an empty list both take the empty branch, reported as APIError(6).
          if (!CollectionUtils.isNotEmpty(list)) {

            APIError error = new APIError(6);
            if (isViewAttached()) {
              getView().refreshData(null, refresh, error);
            }
          } else {

            if (!refresh) {
              items.addAll(list);
            } else {
              items = new ArrayList<>(list); // 下拉刷新时，替换老数据
            }
            if (isViewAttached()) {
              getView().refreshData(items, refresh, null);
            }
          }
        } else {
          APIError error = new APIError(6);
          if (isViewAttached()) {
            getView().refreshData(null, refresh, error);
          }
        }
      }

      @Override
      protected void onFail(retrofit2.Call<PageMove> call, APIError error) {
        if (call != pageCall) {
          return;
        }
        loading = false;
        if (isViewAttached()) {
          // Error code 3 keeps the advanced offset; any other error steps back one page, never
          // below zero.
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
      protected void onResponse204(retrofit2.Call<PageMove> call) {
        if (call != pageCall) {
          return;
        }
        loading = false;
        APIError error = new APIError(6);
        if (isViewAttached()) {
          getView().refreshData(null, refresh, error);
        }
      }
    });
    // The advance happens after enqueue, unlike the sibling presenters, which advance before it;
    // the request already holds the old value.
    offset += limit;
  }
}
