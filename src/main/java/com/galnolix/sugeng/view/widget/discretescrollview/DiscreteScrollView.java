/*
 * Lays items out in a horizontal linear layout with a linear snapper, so scrolling settles with
 * one item centred. After every layout and scroll, each child's signed distance from the centre,
 * measured in item sizes, goes to the transformer. When scrolling stops, or a layout ends while
 * idle, the child nearest the centre is found and listeners hear of it if its adapter position
 * differs from the last one reported. scrollToPosition records a pending position that the next
 * layout centres exactly.
 */
package com.galnolix.sugeng.view.widget.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.galnolix.sugeng.view.widget.discretescrollview.transform.Transformers;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that settles with one item in its centre (the current item), draws the items through an
 * ItemTransformer by their distance to the centre, and tells its listeners when the current item
 * changes.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener {
        void onCurrentItemChanged(ViewHolder viewHolder, int adapterPosition);
    }

    private final LinearLayoutManager layoutManager;
    private final List<OnItemChangedListener> listeners = new ArrayList<>();
    private Transformers.ItemTransformer transformer;
    /**
     * Milliseconds a smooth scroll spends on each item it passes.
     */
    private int transitionTime = 150;
    /**
     * The last position reported to listeners, so the same item is not reported twice in a row.
     */
    private int currentPosition = NO_POSITION;
    /**
     * The position waiting to be centred after the next layout, or NO_POSITION when there is none.
     */
    private int positionToCentre = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // The snapper stops flings with a child centred.
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation.recyclerOrientation);
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTime = millis;
    }

    public void setItemTransformer(Transformers.ItemTransformer transformer) {
        this.transformer = transformer;
    }

    public void addOnItemChangedListener(OnItemChangedListener listener) {
        listeners.add(listener);
    }

    /** Shows the item at this position in the centre once it is laid out. */
    @Override
    public void scrollToPosition(int position) {
        positionToCentre = position;
        // The plain scroll only brings the item on screen; onLayout then centres it.
        super.scrollToPosition(position);
    }

    /** Brings the item at this position to the centre, one transition time per item passed. */
    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Aims the target's centre at the list's centre instead of at an edge: a box of
                // 0–1000 and a view at 100–300 give 500 - 200 = 300.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Time grows with the distance measured in first-child widths: at 150 ms per item
                // with 300 px children, 900 px takes 450 ms. It is at least 1 ms, and a missing or
                // zero-width child counts as 1 px.
                View child = getChildAt(0);
                int size = child == null ? 1 : Math.max(1, child.getWidth());
                return Math.max(1, transitionTime * dx / size);
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Once the pending item is laid out, it is offset to sit in the middle: in a 1000 px wide
        // list, a 300 px item goes 350 px from the start.
        final View toCentre = layoutManager.findViewByPosition(positionToCentre);
        if (toCentre != null) {
            final int position = positionToCentre;
            // Cleared before posting, so the layout this repositioning causes does not repeat it.
            positionToCentre = NO_POSITION;
            boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
            final int offset = horizontal ? (getWidth() - toCentre.getWidth()) / 2 : (getHeight() - toCentre.getHeight()) / 2;
            // The repositioning is posted so it runs after the current layout pass; transforming
            // and reporting wait for the layout that follows it.
            post(() -> layoutManager.scrollToPositionWithOffset(position, offset));
            return;
        }
        transformItems();
        // A layout during a scroll leaves the report to the end of the scroll.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            notifyCurrentItem();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            notifyCurrentItem();
        }
    }

    private float distanceToCentre(View child) {
        boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
        float centre = horizontal ? getWidth() / 2f : getHeight() / 2f;
        float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
        float size = horizontal ? child.getWidth() : child.getHeight();
        // In a 1000 px wide list, a 300 px child centred at 800 gives (800 - 500) / 300 = 1, and
        // children before the centre get negative values. A zero size reads as 0 instead of
        // dividing by zero.
        return size == 0 ? 0 : (childCentre - centre) / size;
    }

    private void transformItems() {
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            transformer.transformItem(getChildAt(i), distanceToCentre(getChildAt(i)));
        }
    }

    private void notifyCurrentItem() {
        View centred = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The smallest absolute distance wins; on a tie the earlier child stays.
            if (centred == null || Math.abs(distanceToCentre(child)) < Math.abs(distanceToCentre(centred))) {
                centred = child;
            }
        }
        int position = centred == null ? NO_POSITION : getChildAdapterPosition(centred);
        // Nothing is reported when no child has an adapter position or the centred item is the one
        // already reported.
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        currentPosition = position;
        for (OnItemChangedListener listener : listeners) {
            listener.onCurrentItemChanged(getChildViewHolder(centred), position);
        }
    }
}
