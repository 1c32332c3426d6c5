package com.fold.recyclyerview.flexibledivider;

import android.support.v7.widget.RecyclerView;

/**
 * Replacement of the flexible divider library (not served): only the members this app calls.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /** Tells which item (adapter position) has no divider below it. */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }
}
