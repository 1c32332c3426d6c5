/*
 * Connects `ReaderOffScreenActivity`'s layout to its fields and its `onViewClicked` handler. For
 * each of the five options, the constructor binds the check-mark `ImageView` and then the
 * clickable row. It casts the row to `RelativeLayout`, keeps it in a local field and attaches a
 * debounced listener forwarding to `onViewClicked`, which switches on the view id. `unbind` clears
 * the activity fields, detaches the five listeners and may run only once.
 */
package com.galnolix.reader.reading;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.sugeng.R;

public class ReaderOffScreenActivity_ViewBinding implements Unbinder {
  /**
   * Null after `unbind`, which is how a repeated call is detected.
   */
  private ReaderOffScreenActivity target;

  /**
   * This and the four fields below keep the clickable rows so `unbind` can remove their listeners.
   */
  private View systemTimeView;

  private View time10View;

  private View time15View;

  private View time20View;

  private View timeNoView;

  @UiThread
  public ReaderOffScreenActivity_ViewBinding(ReaderOffScreenActivity target, View source) {
    this.target = target;

    View view;
    // The check marks need no listener, so each is found and cast in one step. A missing id or
    // wrong type raises an error naming the field.
    target.mSystemSelect = Utils.findRequiredViewAsType(source, R.id.system_select, "field 'mSystemSelect'", ImageView.class);
    // The row is found once and used both for the field and for the listener; the description
    // names both for error messages.
    view = Utils.findRequiredView(source, R.id.system_time, "field 'mSystemTime' and method 'onViewClicked'");
    target.mSystemTime = Utils.castView(view, R.id.system_time, "field 'mSystemTime'", RelativeLayout.class);
    systemTimeView = view;
    // The listener drops a click that arrives while a previous one is still pending, then passes
    // the row to `onViewClicked`, which reads its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSelect10 = Utils.findRequiredViewAsType(source, R.id.select_10, "field 'mSelect10'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.time_10, "field 'mTime10' and method 'onViewClicked'");
    target.mTime10 = Utils.castView(view, R.id.time_10, "field 'mTime10'", RelativeLayout.class);
    time10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSelect15 = Utils.findRequiredViewAsType(source, R.id.select_15, "field 'mSelect15'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.time_15, "field 'mTime15' and method 'onViewClicked'");
    target.mTime15 = Utils.castView(view, R.id.time_15, "field 'mTime15'", RelativeLayout.class);
    time15View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSelect20 = Utils.findRequiredViewAsType(source, R.id.select_20, "field 'mSelect20'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.time_20, "field 'mTime20' and method 'onViewClicked'");
    target.mTime20 = Utils.castView(view, R.id.time_20, "field 'mTime20'", RelativeLayout.class);
    time20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSelectNo = Utils.findRequiredViewAsType(source, R.id.select_no, "field 'mSelectNo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.time_no, "field 'mTimeNo' and method 'onViewClicked'");
    target.mTimeNo = Utils.castView(view, R.id.time_no, "field 'mTimeNo'", RelativeLayout.class);
    timeNoView = view;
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
    ReaderOffScreenActivity target = this.target;
    // Clearing `this.target` first makes a second call fail here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to the ten bound views.
    target.mSystemSelect = null;
    target.mSystemTime = null;
    target.mSelect10 = null;
    target.mTime10 = null;
    target.mSelect15 = null;
    target.mTime15 = null;
    target.mSelect20 = null;
    target.mTime20 = null;
    target.mSelectNo = null;
    target.mTimeNo = null;

    // Detaching the listeners stops the rows from keeping the activity reachable through the
    // anonymous listeners that capture `target`.
    systemTimeView.setOnClickListener(null);
    systemTimeView = null;
    time10View.setOnClickListener(null);
    time10View = null;
    time15View.setOnClickListener(null);
    time15View = null;
    time20View.setOnClickListener(null);
    time20View = null;
    timeNoView.setOnClickListener(null);
    timeNoView = null;
  }
}
