/*
 * Empty marker type that view contracts such as RefreshView extend.
 */
package com.galnolix.sugeng.view.base;

public interface BaseView<T> {
}
