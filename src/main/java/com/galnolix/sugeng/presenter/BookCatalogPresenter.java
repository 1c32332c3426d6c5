/*
 * Loads a book's whole chapter catalog from BookCatalogRepo instead of paging over the network:
 * loadData ignores limit and offset and fills items from the repo callback.
 */
package com.galnolix.sugeng.presenter;

import com.galnolix.reader.data.BookCatalogRepo;
import com.galnolix.reader.data.DataLoadCallback;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.sugeng.view.base.RefreshView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BookCatalogPresenter extends BasePagingPresenter<BookChapter> {

  private String bookId;

  public BookCatalogPresenter(RefreshView view, String bookId) {
    super(view);
    this.bookId = bookId;
  }

  /**
   * Depends only on bookId. The overridden loadData never calls it.
   */
  @Override
  protected Call<List<BookChapter>> createRequest(int offset, int limit) {
    return apiService.getBookCatalog(bookId);
  }

  @Override
  public void loadData(final int limit, final boolean refresh) {
    // Refresh only clears state; unlike the base class there is no connectivity check and no call
    // to cancel.
    if (refresh) {
      reset();
    }
    loading = true;
    BookCatalogRepo.getInstance().loadCatalog(false, bookId, new DataLoadCallback() {

      @Override
      public void onDataNotAvailable() {
        loading = false;
        if (isViewAttached()) {
          getView().refreshData(null, refresh, new APIError(6));
        }
      }

      @SuppressWarnings("unchecked")
      @Override
      public void onRecordLoaded(Object data) {
        loading = false;
        // Data that is not a List is dropped with loading already cleared and no view
        // notification.
        if (!(data instanceof List)) {
          return;
        }
        if (!refresh) {
          // The cast is unchecked, so elements are taken as BookChapter; without refresh the whole
          // catalog is appended to what items already holds.
          items.addAll((List<BookChapter>) data);
        } else {
          items = new ArrayList<>((List<BookChapter>) data); // 下拉刷新时，替换老数据
        }
        if (isViewAttached()) {
          getView().refreshData(items, refresh, null);
        }
      }
    });
  }
}
