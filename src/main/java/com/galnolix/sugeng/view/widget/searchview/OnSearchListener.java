/*
 * The callback the search bar calls with the keyword box's text each time a search is made.
 */
package com.galnolix.sugeng.view.widget.searchview;

public interface OnSearchListener {
    void onSearch(String keyword);
}
