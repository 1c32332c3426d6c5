/*
 * detachView drops the reference for good, since no method here sets viewRef again. Afterwards
 * getView returns null and isViewAttached returns false.
 */
package com.galnolix.sugeng.presenter;

import com.galnolix.sugeng.view.base.BaseView;

import java.lang.ref.WeakReference;

/**
 * 负责和 View 绑定的 Presenter
 * Presenter 内部包含了一个 View 的弱引用
 * 使用时应注意判断 ViewBoundPresenter 内添加的弱引用 View 是否存在
 */

public abstract class ViewBoundPresenter<V extends BaseView> {

  protected WeakReference<V> viewRef;

  public ViewBoundPresenter(V view) {
    // A null view fails fast with NullPointerException at construction.
    if (view == null) {
      throw new NullPointerException("View cannot be null!");
    }
    viewRef = new WeakReference<>(view);
  }

  public final void detachView() {
    if (viewRef != null) {
      viewRef.clear();
      viewRef = null;
    }
  }

  public V getView() {
    return viewRef == null ? null : viewRef.get();
  }

  public boolean isViewAttached() {
    return viewRef != null && viewRef.get() != null;
  }
}
