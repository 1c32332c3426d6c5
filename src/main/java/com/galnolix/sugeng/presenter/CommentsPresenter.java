/*
 * Pages a book's comments of one commentType through the base pager. Each page is a getComments
 * call built from bookId, commentType, offset and limit, and merging, refresh and errors come from
 * BasePagingPresenter.
 */
package com.galnolix.sugeng.presenter;

import com.galnolix.sugeng.model.bean.CommentItem;
import com.galnolix.sugeng.view.base.RefreshView;

import java.util.List;

import retrofit2.Call;

public class CommentsPresenter extends BasePagingPresenter<CommentItem> {

  private String bookId;

  private int commentType;

  public CommentsPresenter(RefreshView view, String bookId, int commentType) {
    super(view);
    this.bookId = bookId;
    this.commentType = commentType;
  }

  @Override
  protected Call<List<CommentItem>> createRequest(int offset, int limit) {
    return apiService.getComments(bookId, commentType, offset, limit);
  }

}
