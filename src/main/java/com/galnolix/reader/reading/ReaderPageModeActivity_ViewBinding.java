/*
 * Connects ReaderPageModeActivity's annotated fields and click method to views under a given root
 * view, and undoes that link in unbind. The constructor looks up each check icon and row. If a
 * view is missing or of the wrong type, it fails with a message naming the field. It gives every
 * row a debouncing listener that forwards to onViewClicked. The row views are also kept here so
 * unbind can detach their listeners.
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

public class ReaderPageModeActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private ReaderPageModeActivity target;

  private View rbCoverView;

  private View rbSimulationView;

  private View rbNoneView;

  @UiThread
  public ReaderPageModeActivity_ViewBinding(final ReaderPageModeActivity target, View source) {
    this.target = target;

    View view;
    target.rbCoverSelect = Utils.findRequiredViewAsType(source, R.id.rb_cover_select, "field 'rbCoverSelect'", ImageView.class);
    // One view serves both as the rbCover field and as the click source, so it is looked up once
    // and then cast to its field type.
    view = Utils.findRequiredView(source, R.id.rb_cover, "field 'rbCover' and method 'onViewClicked'");
    target.rbCover = Utils.castView(view, R.id.rb_cover, "field 'rbCover'", RelativeLayout.class);
    rbCoverView = view;
    // The debouncing listener ignores further clicks until a re-enable task posted to the view has
    // run, so a quick double tap stores the mode only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbSimulationSelect = Utils.findRequiredViewAsType(source, R.id.rb_simulation_select, "field 'rbSimulationSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rb_simulation, "field 'rbSimulation' and method 'onViewClicked'");
    target.rbSimulation = Utils.castView(view, R.id.rb_simulation, "field 'rbSimulation'", RelativeLayout.class);
    rbSimulationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbNoneSelect = Utils.findRequiredViewAsType(source, R.id.rb_none_select, "field 'rbNoneSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rb_none, "field 'rbNone' and method 'onViewClicked'");
    target.rbNone = Utils.castView(view, R.id.rb_none, "field 'rbNone'", RelativeLayout.class);
    rbNoneView = view;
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
    ReaderPageModeActivity target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rbCoverSelect = null;
    target.rbCover = null;
    target.rbSimulationSelect = null;
    target.rbSimulation = null;
    target.rbNoneSelect = null;
    target.rbNone = null;

    rbCoverView.setOnClickListener(null);
    rbCoverView = null;
    rbSimulationView.setOnClickListener(null);
    rbSimulationView = null;
    rbNoneView.setOnClickListener(null);
    rbNoneView = null;
  }
}
