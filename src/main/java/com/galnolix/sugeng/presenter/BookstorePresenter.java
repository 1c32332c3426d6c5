/*
 * Pages a bookstore feed by pageId through the base pager and splices an optional ad header item
 * into the first page.
 */
package com.galnolix.sugeng.presenter;

import com.galnolix.sugeng.model.bean.BookStore;
import com.galnolix.sugeng.view.base.RefreshView;
import com.galnolix.sugeng.view.fragment.BookstoreSubFragment;

import java.util.List;

import retrofit2.Call;

public class BookstorePresenter extends BasePagingPresenter<BookStore> {

  private BookstoreSubFragment.FeedAdItem headerItem = null;

  private String pageId;

  public BookstorePresenter(RefreshView view, String pageId) {
    super(view);
    this.pageId = pageId;
  }

  @Override
  protected Call<List<BookStore>> createRequest(int offset, int limit) {
    return apiService.getBookStoreDataCall(pageId, offset, limit);
  }

  @Override
  protected List<BookStore> processResult(List<BookStore> result) {
    // Applies only while items is empty, which is the first page, including after a refresh resets
    // items. The header goes at index 2 when the page has two or more entries (five entries put it
    // third, two put it last) and is appended to a one-entry page.
    if (result != null && headerItem != null && items != null) {
      if (items.isEmpty()) {
        if (result.size() > 1) {
          result.add(2, headerItem);
        } else {
          result.add(headerItem);
        }
      }
    }
    return result;
  }

  public void setHeaderItem(BookstoreSubFragment.FeedAdItem adItem) {
    this.headerItem = adItem;
  }
}
