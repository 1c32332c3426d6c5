/*
 * Base of the reader's page-turn animations. Callers feed the drag in through setStartPoint,
 * setTouchPoint and setDirection, and each subclass turns those fields into a drawn frame and a
 * Scroller run. isRunning, the two points and the direction are the state that every subclass
 * reads while drawing.
 */
package com.galnolix.reader.reading.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * A page turn drawn on the PageView. The touch point moves with the finger while dragging and
 * with the Scroller once the finger is up.
 */
public abstract class PageAnimation {
    /**
     * NEXT and PRE pick which neighbour page is drawn and which way it enters; NONE is the value
     * before any setDirection call.
     */
    public enum Direction { NONE, NEXT, PRE }

    /**
     * hasNext and canTurnPre turn the loader to the adjacent page and say whether the turn may be
     * animated. onAnimationEnd is called only when a turn was cancelled, so the view undoes it.
     */
    public interface Callback {
        void onAnimationEnd();

        boolean canTurnPre();

        boolean hasNext();
    }

    protected final View mView;
    protected final Callback mListener;
    protected final Scroller mScroller;
    /**
     * Fixed at construction, so a change of view size needs a new animation object.
     */
    protected final int mViewWidth;
    protected final int mViewHeight;
    protected Direction mDirection = Direction.NONE;
    protected boolean isRunning;
    /**
     * Where the drag began; SimulationAnimation picks its fold corner from mStartY.
     */
    protected float mStartX, mStartY;
    protected float mTouchX, mTouchY;

    public PageAnimation(int viewWidth, int viewHeight, View view, Callback callback) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        mView = view;
        mListener = callback;
        // Built from the view's context, so the view must exist first; the linear interpolator
        // moves a released page at a steady speed.
        mScroller = new Scroller(view.getContext(), new LinearInterpolator());
    }

    public void setStartPoint(float x, float y) {
        mStartX = x;
        mStartY = y;
    }

    public void setTouchPoint(float x, float y) {
        mTouchX = x;
        mTouchY = y;
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public abstract Bitmap getBgBitmap();

    public abstract Bitmap getNextBitmap();

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void drawAnimation(Canvas canvas);

    public abstract void startAnimation();

    public abstract void abortAnimation();

    public abstract void computeScroll();
}
