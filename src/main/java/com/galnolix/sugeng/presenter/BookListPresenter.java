/*
 * Pages the books of one list identified by listId without using createRequest. loadData builds a
 * getBookMoreList call whose URL is the APIManager book-list base plus listId, keeps it in
 * pageCall, and advances offset. Replies are checked against pageCall, so one superseded by a
 * refresh is ignored. A successful reply writes its title into titleView, then either merges its
 * books into items or reports an empty result. Call setListId before the first loadData.
 */
package com.galnolix.sugeng.presenter;

import android.widget.TextView;

import com.galnolix.common.util.NetworkUtils;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BookList;
import com.galnolix.sugeng.view.base.RefreshView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BookListPresenter extends BasePagingPresenter<BookInfo> {

  private String listId;

  /**
   * Written on every non-null reply, whether or not the view is still attached.
   */
  private TextView titleView;

  /**
   * Tracks the latest issued call in place of currentCall; a refresh cancels it here.
   */
  private Call<BookList> pageCall;

  public BookListPresenter(RefreshView view, TextView titleView) {
    super(view);
    this.titleView = titleView;
  }

  @Override
  protected retrofit2.Call<List<BookInfo>> createRequest(int offset, int limit) {
    // loadData is overridden and does not call this method.
    return null;
  }

  @Override
  public void loadData(final int limit, final boolean refresh) {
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
    Call<BookList> call = APIManager.get().getApi()
            .getBookMoreList(APIManager.get().getBookListAPIUrl() + listId, offset, limit);
    pageCall = call;
    // Advanced before enqueue; onFail steps it back by limit unless the error code is 3.
    offset += limit;

    call.enqueue(new ResponseResultCallback<BookList>() {

      @Override
      protected void onSuccess(Call<BookList> call, BookList result) {
        if (call != pageCall) {
          return; // a refresh has replaced this request
        }
        loading = false;
        if (result != null) {
          String title = result.getTitle();
          // The title is applied even when the list turns out empty.
          titleView.setText(title);
          List<BookInfo> list = result.getData();

          // A null or empty data list counts as empty and is reported as APIError(6).
          if (list == null || list.isEmpty()) {
            if (isViewAttached()) {
              APIError error = new APIError(6);
              if (isViewAttached()) {
                getView().refreshData(null, refresh, error);
              }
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
          // A null body is reported the same way as an empty list.
          APIError error = new APIError(6);
          if (isViewAttached()) {
            getView().refreshData(null, refresh, error);
          }
        }
      }

      @Override
      protected void onFail(Call<BookList> call, APIError error) {
        if (call != pageCall) {
          return;
        }
        loading = false;
        if (isViewAttached()) {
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
      protected void onResponse204(Call<BookList> call) {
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
  }


  /**
   * Returns this so it can be chained after the constructor.
   */
  public BookListPresenter setListId(String listId) {
    this.listId = listId;
    return this;
  }
}
