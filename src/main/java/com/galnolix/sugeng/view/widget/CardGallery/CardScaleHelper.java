/*
 * Makes a horizontal list snap one card at a time. Every scroll and layout change rescales the
 * visible cards by their distance from the centre, and each time scrolling stops, the first fully
 * visible card becomes currentItemPos. Call setCurrentItemPos before attaching to choose the first
 * card, because attaching scrolls to it.
 */
package com.galnolix.sugeng.view.widget.CardGallery;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Turns a horizontal list into a card gallery: it settles one card at a time in the centre,
 * starting at currentItemPos, and shrinks the cards beside it.
 */
public class CardScaleHelper {

    /**
     * Scale of a card that is one card width or more from the centre.
     */
    private static final float SIDE_SCALE = 0.9f;

    private int currentItemPos;

    public int getCurrentItemPos() {
        return currentItemPos;
    }

    public void setCurrentItemPos(int currentItemPos) {
        this.currentItemPos = currentItemPos;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        // The pager snapper makes every fling stop with exactly one card centred.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                scaleCards(rv);
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                RecyclerView.LayoutManager manager = rv.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && manager instanceof LinearLayoutManager) {
                    // Only a LinearLayoutManager can report this, so with other managers the
                    // position stays as it was. NO_POSITION, meaning no card is wholly on screen,
                    // also keeps the old value.
                    int position = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        currentItemPos = position;
                    }
                }
            }
        });
        // Layout changes rescale too, so cards have the right size before any scroll.
        recyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> scaleCards(recyclerView));
        recyclerView.scrollToPosition(currentItemPos);
    }

    private static void scaleCards(RecyclerView recyclerView) {
        float centre = recyclerView.getWidth() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View card = recyclerView.getChildAt(i);
            // Distance is counted in card widths, and max(1, width) keeps an unmeasured card from
            // dividing by zero.
            float distance = Math.abs((card.getLeft() + card.getRight()) / 2f - centre) / Math.max(1, card.getWidth());
            // A card half a width from the centre gets 1 - 0.1 × 0.5 = 0.95; at one width or more
            // it stays at 0.9.
            float scale = 1 - (1 - SIDE_SCALE) * Math.min(1f, distance);
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }
}
