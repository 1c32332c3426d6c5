/*
 * Adds no-op hooks named after Android lifecycle steps on top of the weak view binding, so
 * subclasses override only the steps they need.
 */
package com.galnolix.sugeng.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnolix.sugeng.view.base.BaseView;

/**
 * 派生自 ViewBoundPresenter，添加 Android View 生命周期相关的回调方法
 */

public abstract class LifecyclePresenter<V extends BaseView> extends ViewBoundPresenter<V> {

  public LifecyclePresenter(V view) {
    super(view);
  }

  public void onCreate(Bundle savedInstanceState) {

  }

  public void onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

  }

  public void onStart() {
  }

  /**
   * Empty here; BasePagingPresenter overrides it to cancel its request and calls super first.
   */
  public void onStop() {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onDestroyView() {
  }

  public void onSaveInstanceState(Bundle outState) {
  }

  public void onDestroy() {
  }

  public void onDetach() {
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
  }
}
