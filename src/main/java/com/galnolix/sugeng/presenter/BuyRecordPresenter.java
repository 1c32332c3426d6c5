/*
 * Pages a user's purchase records for one book with its own getRecordDetail call rather than
 * createRequest. loadData keeps the latest call in pageCall and advances offset before the reply
 * arrives. On success it stores the response's book in bookInfo and merges its data into items,
 * replacing them on refresh. Null or empty data is reported as APIError(6), and replies from a
 * call that a refresh replaced are ignored.
 */
package com.galnolix.sugeng.presenter;

import com.galnolix.common.util.NetworkUtils;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BuyRecordFirstLevel;
import com.galnolix.sugeng.view.base.RefreshView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Pages the purchases of one book (bookId) for the current user. It also keeps the book returned
 * with each response.
 */
public class BuyRecordPresenter extends BasePagingPresenter<BuyRecordFirstLevel.DataBean> {

  private String bookId;

  /**
   * Null until the first non-null reply, then overwritten by each later one, even when its data is
   * empty.
   */
  private BookInfo bookInfo;

  private Call<BuyRecordFirstLevel> pageCall;

  public BuyRecordPresenter(RefreshView view, String bookId) {
    super(view);
    this.bookId = bookId;
  }

  @Override
  protected Call<List<BuyRecordFirstLevel.DataBean>> createRequest(int offset, int limit) {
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
    Call<BuyRecordFirstLevel> call = APIManager.get().getApi()
            .getRecordDetail(AccountManager.getInstance().getUserId(), bookId, offset, limit);
    pageCall = call;
    // With limit 8 and offset 0 this sends (0, 8) and leaves 8, which onFail steps back to 0
    // unless the error code is 3.
    offset += limit;

    call.enqueue(new ResponseResultCallback<BuyRecordFirstLevel>() {

      @Override
      protected void onSuccess(Call<BuyRecordFirstLevel> call, BuyRecordFirstLevel result) {
        // pageCall changes on every loadData, so only the reply to the most recent request is
        // applied.
        if (call != pageCall) {
          return; // a refresh has replaced this request
        }
        loading = false;
        if (result != null) {
          // Set before the list is checked, so an empty page still updates it.
          bookInfo = result.getBook();
          List<BuyRecordFirstLevel.DataBean> list = result.getData();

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
          // A null body is reported like an empty list.
          APIError error = new APIError(6);
          if (isViewAttached()) {
            getView().refreshData(null, refresh, error);
          }
        }
      }

      @Override
      protected void onFail(Call<BuyRecordFirstLevel> call, APIError error) {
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
      protected void onResponse204(Call<BuyRecordFirstLevel> call) {
        if (call != pageCall) {
          return;
        }
        // A 204 reply counts as empty, with offset left advanced.
        loading = false;
        APIError error = new APIError(6);
        if (isViewAttached()) {
          getView().refreshData(null, refresh, error);
        }
      }
    });
  }

  /**
   * Null until a successful load has returned a book.
   */
  public BookInfo getBookInfo() {
    return bookInfo;
  }
}
