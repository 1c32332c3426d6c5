/*
 * Tracks each gesture from its down event. Once the finger has moved sideways past the touch slop,
 * and further sideways than up or down, the rest of the gesture is left to the child and never
 * intercepted. The sideways flag resets on every new down.
 */
package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pull-to-refresh layout that stays numb to sideways drags, so a page can scroll horizontally
 * inside it without starting a refresh.
 */
public class NumbSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean sideways;

    public NumbSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The touch slop is the system's minimum travel before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                // The flag holds the choice for the rest of the gesture, so a drag that turns
                // vertical later still cannot start a refresh. With a 16 px slop, moving 20 px
                // right and 5 px down counts as sideways.
                if (sideways || dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    sideways = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
