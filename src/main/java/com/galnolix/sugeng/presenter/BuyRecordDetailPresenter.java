package com.galnolix.sugeng.presenter;

import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.bean.BuyRecordTowLevel;
import com.galnolix.sugeng.view.base.RefreshView;

import java.util.List;

import retrofit2.Call;

/**
 * Pages second-level entries under parentRecordId at the given level for the current user.
 */
public class BuyRecordDetailPresenter extends BasePagingPresenter<BuyRecordTowLevel> {

  private String parentRecordId;

  private int level;

  public BuyRecordDetailPresenter(RefreshView view, String parentRecord, int level) {
    super(view);
    this.parentRecordId = parentRecord;
    this.level = level;
  }

  /**
   * The user id is read per request, not fixed at construction.
   */
  @Override
  protected Call<List<BuyRecordTowLevel>> createRequest(int offset, int limit) {
    return apiService.getSecondLevelDetail(AccountManager.getInstance()
            .getUserId(), parentRecordId, level, offset, limit);
  }
}
