/*
 * Supplies the base pager with one getSecondLevelDetail call per page. The user id is read from
 * AccountManager each time, and paging, cancellation and merging all come from
 * BasePagingPresenter.
 */
package com.galnolix.sugeng.presenter;

import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.bean.BuyRecordTowLevel;
import com.galnolix.sugeng.view.base.RefreshView;

import java.util.List;

import retrofit2.Call;

/**
 * Pages the chapters of one purchase (tradeId) of a book (bookId) for the current user.
 */
public class BuyRecordDetailPresenter extends BasePagingPresenter<BuyRecordTowLevel> {

  private String bookId;

  private int tradeId;

  public BuyRecordDetailPresenter(RefreshView view, String bookId, int tradeId) {
    super(view);
    this.bookId = bookId;
    this.tradeId = tradeId;
  }

  @Override
  protected Call<List<BuyRecordTowLevel>> createRequest(int offset, int limit) {
    // The user id is fetched per request, so a page requested after an account change uses the new
    // id.
    return apiService.getSecondLevelDetail(AccountManager.getInstance()
            .getUserId(), bookId, tradeId, offset, limit);
  }
}
