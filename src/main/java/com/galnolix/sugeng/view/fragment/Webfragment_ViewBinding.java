/*
 * Binds the three views Webfragment marks with @BindView. The constructor finds the web view, the
 * swipe layout and the root frame by id in the source view and casts each one to its field's type.
 * unbind sets those fields back to null, and calling it a second time throws.
 */
package com.galnolix.sugeng.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.webview.NestedScrollingWebView;
import com.galnolix.sugeng.view.widget.NumbSwipeRefreshLayout;

public class Webfragment_ViewBinding implements Unbinder {
  private com.galnolix.sugeng.view.fragment.Webfragment target;

  @UiThread
  public Webfragment_ViewBinding(Webfragment target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", NestedScrollingWebView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", NumbSwipeRefreshLayout.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    com.galnolix.sugeng.view.fragment.Webfragment target = this.target;
    // A null target means unbind has already run; the target is cleared before the fields, so
    // repeated calls fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.mSwipeLayout = null;
    target.mRootLayout = null;
  }
}
