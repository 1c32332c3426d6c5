/*
 * Pages the books of a category through the base pager, passing a filter map to
 * getCallCategoryBooks.
 */
package com.galnolix.sugeng.presenter;

import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.base.RefreshView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CategoryBooksPresenter extends BasePagingPresenter<BookInfo> {

  private Map params;

  public CategoryBooksPresenter(RefreshView view) {
    super(view);
    if (params == null) {
      // Default filter: cid 9999, status 0, free 0, all as strings.
      params = new HashMap();
      params.put("cid", String.valueOf(9999));
      params.put("status", String.valueOf(0));
      params.put("free", String.valueOf(0));
    }
  }

  @Override
  protected Call<List<BookInfo>> createRequest(int offset, int limit) {
    return apiService.getCallCategoryBooks(params, offset, limit);
  }

  /**
   * Replaces the whole map; the next page request uses it, but offset and items are not reset
   * here.
   */
  public void setParams(Map params) {
    this.params = params;
  }

}
