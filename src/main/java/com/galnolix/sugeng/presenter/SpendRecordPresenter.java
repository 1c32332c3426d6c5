/*
 * Pages the current user's spend records through the base pager; the user id is read from
 * AccountManager each time a page request is built.
 */
package com.galnolix.sugeng.presenter;

import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.bean.SpendRecord;
import com.galnolix.sugeng.view.base.RefreshView;

import java.util.List;

import retrofit2.Call;

public class SpendRecordPresenter extends BasePagingPresenter<SpendRecord> {

  public SpendRecordPresenter(RefreshView view) {
    super(view);
  }

  @Override
  protected Call<List<SpendRecord>> createRequest(int offset, int limit) {
    return apiService.getSpendRecords(AccountManager.getInstance().getUserId(), offset, limit);
  }

}
