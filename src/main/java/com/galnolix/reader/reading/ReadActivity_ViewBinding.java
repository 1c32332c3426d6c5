/*
 * Connects the views of `ReadActivity`'s layout to the activity's fields and click handler. The
 * constructor looks up each id in `source`, casts it where a field needs a specific type, and
 * stores it on the activity. Each clickable view gets a `DebouncingOnClickListener` that forwards
 * to the single `target.click(View)`, so that method must tell buttons apart by id. Clickable
 * views are also kept in this object's own fields, and `unbind` uses them to detach the listeners
 * after clearing the activity fields. `unbind` may run only once.
 */
package com.galnolix.reader.reading;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.common.widget.RoundTextView;
import com.galnolix.reader.reading.widget.PageView;
import com.galnolix.sugeng.R;

public class ReadActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind`; a null value marks that the bindings are already cleared.
   */
  private ReadActivity target;

  /**
   * This and the other view fields hold each clickable view so `unbind` can remove its listener.
   * `moreView` and `shareView` are kept only here, with no matching activity field.
   */
  private View categoryView;

  private View nightModeView;

  private View settingView;

  private View addBookmarkView;

  private View bookmarkListView;

  private View downloadAllView;

  private View rewardView;

  private View topBuyView;

  private View addShelfView;

  private View moreView;

  private View shareView;

  @UiThread
  public ReadActivity_ViewBinding(ReadActivity target, View source) {
    this.target = target;

    View view;
    // Views without a click handler are looked up and cast in one call. The quoted text names the
    // field in the error raised when the id is absent or has the wrong type.
    target.mPvPage = Utils.findRequiredViewAsType(source, R.id.read_pv_page, "field 'mPvPage'", PageView.class);
    target.mTvPageTip = Utils.findRequiredViewAsType(source, R.id.read_tv_page_tip, "field 'mTvPageTip'", TextView.class);
    target.readerBottomView = Utils.findRequiredViewAsType(source, R.id.read_ll_bottom_menu, "field 'readerBottomView'", LinearLayout.class);
    target.mBtnPreChapter = Utils.findRequiredViewAsType(source, R.id.btn_pre_chapter, "field 'mBtnPreChapter'", TextView.class);
    target.mSbChapterProgress = Utils.findRequiredViewAsType(source, R.id.read_sb_chapter_progress, "field 'mSbChapterProgress'", SeekBar.class);
    target.mBtnNxtChapter = Utils.findRequiredViewAsType(source, R.id.btn_nxt_chapter, "field 'mBtnNxtChapter'", TextView.class);
    // Clickable views are found first and then cast, so the same view object serves both the field
    // and the listener. The description names both for error messages.
    view = Utils.findRequiredView(source, R.id.read_tv_category, "field 'mTvCategory' and method 'click'");
    target.mTvCategory = Utils.castView(view, R.id.read_tv_category, "field 'mTvCategory'", ImageView.class);
    categoryView = view;
    // Debouncing drops a click that arrives while a previous one is still pending, so a quick
    // double tap reaches `click` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_tv_night_mode, "field 'mTvNightMode' and method 'click'");
    target.mTvNightMode = Utils.castView(view, R.id.read_tv_night_mode, "field 'mTvNightMode'", ImageView.class);
    nightModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_tv_setting, "field 'mTvSetting' and method 'click'");
    target.mTvSetting = Utils.castView(view, R.id.read_tv_setting, "field 'mTvSetting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_bookmark, "field 'mBtnAddBookMark' and method 'click'");
    target.mBtnAddBookMark = Utils.castView(view, R.id.tv_add_bookmark, "field 'mBtnAddBookMark'", TextView.class);
    addBookmarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bookmark_list, "field 'mBtnBookMarkList' and method 'click'");
    target.mBtnBookMarkList = Utils.castView(view, R.id.tv_bookmark_list, "field 'mBtnBookMarkList'", TextView.class);
    bookmarkListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download_whole_book, "field 'mBtnDownloadAll' and method 'click'");
    target.mBtnDownloadAll = Utils.castView(view, R.id.tv_download_whole_book, "field 'mBtnDownloadAll'", TextView.class);
    downloadAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.reader_toolbar, "field 'mToolbar'", Toolbar.class);
    // These ids come from com.galnolix.headline.R, not from the R imported above. The layout must
    // define them under that resource class.
    view = Utils.findRequiredView(source, com.galnolix.headline.R.id.btn_reward, "field 'mBtnReward' and method 'click'");
    target.mBtnReward = Utils.castView(view, com.galnolix.headline.R.id.btn_reward, "field 'mBtnReward'", ImageView.class);
    rewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // `mRoot` is a plain `View`, so no cast is needed.
    target.mRoot = Utils.findRequiredView(source, com.galnolix.headline.R.id.root, "field 'mRoot'");
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'mTopBtnBuy' and method 'click'");
    target.mTopBtnBuy = Utils.castView(view, R.id.tv_buy, "field 'mTopBtnBuy'", RoundTextView.class);
    topBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // `mAddToShelf` is a plain `View` field, so this binding skips `castView`.
    view = Utils.findRequiredView(source, com.galnolix.headline.R.id.btn_add_shelf, "field 'mAddToShelf' and method 'click'");
    target.mAddToShelf = view;
    addShelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Only a listener is bound here; the activity has no field for this view, and the description
    // text mentions only the method.
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'click'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // This share view is bound like `iv_more`: listener only, with the reference kept just in
    // `shareView`.
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'click'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is cleared before the work begins, so a second
    // call hits the null check and throws.
    ReadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields releases its references to the layout's views.
    target.mPvPage = null;
    target.mTvPageTip = null;
    target.readerBottomView = null;
    target.mBtnPreChapter = null;
    target.mSbChapterProgress = null;
    target.mBtnNxtChapter = null;
    target.mTvCategory = null;
    target.mTvNightMode = null;
    target.mTvSetting = null;
    target.mBtnAddBookMark = null;
    target.mBtnBookMarkList = null;
    target.mBtnDownloadAll = null;
    target.mToolbar = null;
    target.mBtnReward = null;
    target.mRoot = null;
    target.mTopBtnBuy = null;
    target.mAddToShelf = null;

    // Removing the listeners matters because each anonymous listener references `target`, and the
    // views would otherwise keep the activity reachable.
    categoryView.setOnClickListener(null);
    categoryView = null;
    nightModeView.setOnClickListener(null);
    nightModeView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    addBookmarkView.setOnClickListener(null);
    addBookmarkView = null;
    bookmarkListView.setOnClickListener(null);
    bookmarkListView = null;
    downloadAllView.setOnClickListener(null);
    downloadAllView = null;
    rewardView.setOnClickListener(null);
    rewardView = null;
    topBuyView.setOnClickListener(null);
    topBuyView = null;
    addShelfView.setOnClickListener(null);
    addShelfView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
