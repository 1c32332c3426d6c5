/*
 * Lets a web view take part in nested scrolling. On each vertical move it first offers the drag to
 * the parent, then lets the page scroll what is left, then hands the parent whatever the page did
 * not use. The consumed and offset arrays are reused on every event, and lastY carries the finger
 * position from one event to the next.
 */
package com.galnolix.sugeng.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A bridge web view that shares its vertical drags with a scrolling parent (such as a
 * pull-to-refresh layout): the parent takes what the page does not scroll.
 */
public class NestedScrollingWebView extends BridgeWebView {

    private final int[] consumed = new int[2];
    private final int[] offset = new int[2];
    private float lastY;

    public NestedScrollingWebView(Context context) {
        this(context, null);
    }

    public NestedScrollingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up: lastY 300 and a new Y of 280 give dy
                // 20.
                int dy = (int) (lastY - event.getY());
                lastY = event.getY();
                // Whatever the parent took before the page (consumed[1]) is removed from dy, so
                // the page and the parent never use the same pixels.
                if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
                    dy -= consumed[1];
                }
                int before = getScrollY();
                boolean handled = super.onTouchEvent(event);
                // The page's own scroll is the change in scrollY across normal touch handling, and
                // dy minus that goes to the parent as unused: dy 20 with the page already at its
                // top passes all 20.
                int scrolled = getScrollY() - before;
                dispatchNestedScroll(0, scrolled, 0, dy - scrolled, offset);
                return handled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the nested scroll so the parent can settle.
                stopNestedScroll();
                break;
        }
        return super.onTouchEvent(event);
    }
}
