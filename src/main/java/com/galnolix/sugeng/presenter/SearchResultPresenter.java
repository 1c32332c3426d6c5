/*
 * Pages search results for keyword through the base pager, one getSearchesult call per page.
 */
package com.galnolix.sugeng.presenter;

import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.base.RefreshView;

import java.util.List;

import retrofit2.Call;

public class SearchResultPresenter extends BasePagingPresenter<BookInfo> {

  private String keyword;

  public SearchResultPresenter(RefreshView view, String keyword) {
    super(view);
    this.keyword = keyword;
  }

  @Override
  protected Call<List<BookInfo>> createRequest(int offset, int limit) {
    return apiService.getSearchesult(keyword, offset, limit);
  }

  /**
   * The new keyword takes effect at the next page request; load with refresh so offset restarts at
   * 0.
   */
  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }
}
