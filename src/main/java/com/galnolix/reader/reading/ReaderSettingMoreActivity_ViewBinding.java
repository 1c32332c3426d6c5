/*
 * Connects ReaderSettingMoreActivity's annotated fields and click method to views under a root
 * view, and detaches them in unbind. The constructor fetches the three switches and two text views
 * by type. For the five rows, it looks up each view once, stores it on the activity when a field
 * exists, keeps it in a private field and attaches a debouncing listener that forwards to
 * onViewClicked. A missing or mistyped view makes the lookup fail with a message naming the field
 * or method. unbind clears the activity's fields and the row listeners, and it can be called only
 * once.
 */
package com.galnolix.reader.reading;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.common.widget.switchbutton.SwitchButton;
import com.galnolix.sugeng.R;

public class ReaderSettingMoreActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind; a null target means the bindings are already gone.
   */
  private ReaderSettingMoreActivity target;

  private View rlFullScreenPageView;

  private View rlVolumeButtonPageView;

  private View rlScreenTimeView;

  private View rlFullScreenReadView;

  private View rlPageModeView;

  @UiThread
  public ReaderSettingMoreActivity_ViewBinding(final ReaderSettingMoreActivity target,
      View source) {
    this.target = target;

    View view;
    // Switches get no listener here; their change listeners are attached in the activity's
    // onCreate after their state is restored.
    target.mBtFullScreenPage = Utils.findRequiredViewAsType(source, R.id.bt_fullScreen_page, "field \'mBtFullScreenPage\'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.rl_fullScreen_page, "field \'mRlFullScreenPage\' and method \'onViewClicked\'");
    target.mRlFullScreenPage = Utils.castView(view, R.id.rl_fullScreen_page, "field \'mRlFullScreenPage\'", RelativeLayout.class);
    rlFullScreenPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBtVolumeButtonPage = Utils.findRequiredViewAsType(source, R.id.bt_volumeButton_page, "field \'mBtVolumeButtonPage\'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.rl_volumeButton_page, "field \'mRlVolumeButtonPage\' and method \'onViewClicked\'");
    target.mRlVolumeButtonPage = Utils.castView(view, R.id.rl_volumeButton_page, "field \'mRlVolumeButtonPage\'", RelativeLayout.class);
    rlVolumeButtonPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_screenTime, "field \'mRlScreenTime\' and method \'onViewClicked\'");
    target.mRlScreenTime = Utils.castView(view, R.id.rl_screenTime, "field \'mRlScreenTime\'", RelativeLayout.class);
    rlScreenTimeView = view;
    // The debouncing listener drops further clicks until a re-enable task posted to the view has
    // run, so a fast double tap on this row does not start ReaderOffScreenActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBtFullScreenRead = Utils.findRequiredViewAsType(source, R.id.bt_fullScreen_read, "field \'mBtFullScreenRead\'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.rl_fullScreen_read, "field \'mRlFullScreenRead\' and method \'onViewClicked\'");
    target.mRlFullScreenRead = Utils.castView(view, R.id.rl_fullScreen_read, "field \'mRlFullScreenRead\'", RelativeLayout.class);
    rlFullScreenReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTimestamp = Utils.findRequiredViewAsType(source, R.id.tv_timestamp, "field \'mTvTimestamp\'", TextView.class);
    target.mTvPageMode = Utils.findRequiredViewAsType(source, R.id.tv_pageMode, "field \'mTvPageMode\'", TextView.class);
    // The page-mode row has no activity field, so the view is kept only here, to register its
    // click listener and later remove it.
    view = Utils.findRequiredView(source, R.id.rl_pageMode, "method \'onViewClicked\'");
    rlPageModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so that this.target can be cleared before the activity's fields are
    // nulled.
    ReaderSettingMoreActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBtFullScreenPage = null;
    target.mRlFullScreenPage = null;
    target.mBtVolumeButtonPage = null;
    target.mRlVolumeButtonPage = null;
    target.mRlScreenTime = null;
    target.mBtFullScreenRead = null;
    target.mRlFullScreenRead = null;
    target.mTvTimestamp = null;
    target.mTvPageMode = null;

    // The listeners are removed so the row views stop holding anonymous listeners that capture the
    // activity.
    rlFullScreenPageView.setOnClickListener(null);
    rlFullScreenPageView = null;
    rlVolumeButtonPageView.setOnClickListener(null);
    rlVolumeButtonPageView = null;
    rlScreenTimeView.setOnClickListener(null);
    rlScreenTimeView = null;
    rlFullScreenReadView.setOnClickListener(null);
    rlFullScreenReadView = null;
    rlPageModeView.setOnClickListener(null);
    rlPageModeView = null;
  }
}
