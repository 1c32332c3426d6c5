package com.hhl.recyclerviewindicator;

/**
 * Replacement of the RecyclerView page indicator library (not served): only the members this
 * app calls.
 */
public interface OnPageChangeListener {
    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
