/*
 * Pairs each direction with the RecyclerView orientation constant that
 * DiscreteScrollView.setOrientation hands to its layout manager.
 */
package com.galnolix.sugeng.view.widget.discretescrollview;

import android.support.v7.widget.RecyclerView;

/**
 * The direction a DiscreteScrollView moves its items in.
 */
public enum DSVOrientation {
    HORIZONTAL(RecyclerView.HORIZONTAL),
    VERTICAL(RecyclerView.VERTICAL);

    final int recyclerOrientation;

    DSVOrientation(int recyclerOrientation) {
        this.recyclerOrientation = recyclerOrientation;
    }
}
