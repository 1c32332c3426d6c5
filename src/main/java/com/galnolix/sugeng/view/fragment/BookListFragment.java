/*
 * Shows the books of one book list in a recycler list and opens a book's detail screen when a row
 * is tapped. onCreate reads the list id from the fragment arguments. createPresenter hands that
 * id, with an optional title view, to the presenter that loads the data. createAdapter keeps the
 * adapter in a field so the divider rule and the click listener can read it. onViewCreated wires
 * clicks only if createAdapter has already run by then.
 */
package com.galnolix.sugeng.view.fragment;

import recycler.adapter.base.BaseRecyclerAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.presenter.BookListPresenter;
import com.galnolix.sugeng.view.actvitity.BookDetailActivity;
import com.galnolix.sugeng.view.adapter.BookListAdapter;
import com.galnolix.sugeng.view.base.BaseListFragment;

public class BookListFragment extends BaseListFragment {
  private BookListAdapter bookListAdapter;

  private String booklistId;

  private TextView titleTextView;

  @Override
  protected RecyclerView.ItemDecoration getItemDecoration() {

    // Dividers start 108 dp from the left edge and are 1 dp thick, drawn in the comment divider
    // color.
    return new HorizontalDividerItemDecoration.Builder(getContext())
        .margin(ConvertUtils.dp2px(108), 0)
        .size(ConvertUtils.dp2px(1))
        .colorResId(R.color.comment_divider)
        .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
          @Override
          public boolean shouldHideDivider(int position, RecyclerView parent) {
            // By Java precedence this reads (has header && position 0) || position == item count.
            // For example, with a header and getItemCount() of 6, the dividers at positions 0 and
            // 6 are hidden and all others are drawn.
            return bookListAdapter.getHeaderLayoutCount() > 0 &&
                position == 0 || position == bookListAdapter.getItemCount();
          }
        })
        .build();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Stays null when no arguments were set, and createPresenter passes it to the presenter as
      // it is.
      booklistId = bundle.getString("booklistId");
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (bookListAdapter != null) {
      bookListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
          // Taps on an empty data list are ignored. Otherwise the position is used directly as an
          // index into the data, with no header offset applied here.
          if (!CollectionUtils.isNotEmpty(bookListAdapter.getData())) {
            return;
          }
          BookDetailActivity.Companion.start(getContext(), bookListAdapter.getData().get(position).getBid());
        }
      });
    }
  }

  /**
   * Must be called before createPresenter, because the title view is captured into the presenter
   * there. A later call does not reach the presenter.
   */
  public void setTitleTextView(TextView titleTextView) {
    this.titleTextView = titleTextView;
  }

  @Override
  protected BookListAdapter createAdapter() {
    // Stored in a field so the divider rule and the click handler can read its header count and
    // data.
    bookListAdapter = new BookListAdapter(R.layout.item_booklist_view);
    return bookListAdapter;
  }


  @Override
  public BookListPresenter createPresenter() {
    BookListPresenter bookListPresenter = new BookListPresenter(this, titleTextView);
    bookListPresenter.setListId(booklistId);
    return bookListPresenter;
  }
}
