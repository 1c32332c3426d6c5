/*
 * Turns the touch stream into a horizontal page turn. onTouchEvent fixes the direction and whether
 * the turn is cancelled. startAnim scrolls the touch point to its end, computeScroll feeds each
 * scroller step back into the touch point, and finishAnim settles the bitmaps. clearScroll has to
 * run before a new page is drawn, so the new page lands in the back bitmap while the old one stays
 * in front. Subclasses supply only drawMove, which takes its offset from distance().
 */
package com.galnolix.reader.reading.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.galnolix.reader.reading.widget.PageBitmapCache;

import app.core.reader.settings.ReadSettings;

/**
 * Horizontal turns over two bitmaps: the current page (the one being left) and the next page,
 * which the loader draws, background included. At rest the next page is shown. A drag decides
 * its direction on the first move; a tap turns back on the left half and forward on the right.
 */
public abstract class HorizonPageAnim extends PageAnimation {
    /**
     * The length in milliseconds of the turn started on release.
     */
    private static final int DURATION = 400;

    private final PageBitmapCache mBitmaps;
    protected boolean isCancel;
    private boolean isMove;
    private boolean noNext;
    private float mLastX;

    public HorizonPageAnim(int viewWidth, int viewHeight, View view, Callback callback) {
        super(viewWidth, viewHeight, view, callback);
        mBitmaps = PageBitmapCache.obtain(viewWidth, viewHeight);
    }

    public Bitmap getCurrentBitmap() {
        return mBitmaps.getFrontBitmap();
    }

    @Override
    public Bitmap getNextBitmap() {
        return mBitmaps.getBackBitmap();
    }

    @Override
    public Bitmap getBgBitmap() {
        // The background is the same back bitmap as the next page.
        return mBitmaps.getBackBitmap();
    }

    /** Runs before a new page is drawn: the page on screen becomes the current one. */
    public void clearScroll() {
        // Stops any scroll at once, so a turn still in flight cannot finish over the new page.
        mScroller.forceFinished(true);
        isRunning = false;
        isCancel = false;
        // Swapping makes the page on screen the front bitmap and frees the back bitmap for the new
        // page. Without the swap, drawing would replace the shown page with no turn.
        mBitmaps.swap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        setTouchPoint(x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A turn still running is finished at its end point before the new touch starts.
                abortAnimation();
                setStartPoint(x, y);
                mLastX = x;
                isMove = false;
                noNext = false;
                isCancel = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    isMove = true;
                    // The first move fixes the direction: a move to the right of the start turns
                    // back, anything else turns forward. When no page exists that way, noNext
                    // makes the rest of the gesture do nothing.
                    noNext = !turn(x > mStartX ? Direction.PRE : Direction.NEXT);
                }
                if (noNext) {
                    return true;
                }
                // The turn is cancelled if the finger last moved back.
                isCancel = mDirection == Direction.NEXT ? x > mLastX : x < mLastX;
                // Stored after the comparison, so the next move is judged against this one. For
                // example, a forward drag from 800 to 500 and then to 520 leaves isCancel true,
                // because the last step went right.
                mLastX = x;
                isRunning = true;
                mView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    // A tap with no move turns forward on the right half, or always when
                    // full-screen paging is set: at width 1080, x = 600 passes 540 and turns
                    // forward.
                    boolean forward = x > mViewWidth / 2f || ReadSettings.getInstance().isFullScreenPage();
                    noNext = !turn(forward ? Direction.NEXT : Direction.PRE);
                }
                if (!noNext) {
                    startAnimation();
                }
                break;
        }
        // Every event is consumed, even when no turn is possible.
        return true;
    }

    private boolean turn(Direction direction) {
        // The direction is set before asking, so it is set even when the answer is no.
        setDirection(direction);
        return direction == Direction.NEXT ? mListener.hasNext() : mListener.canTurnPre();
    }

    @Override
    public void drawAnimation(Canvas canvas) {
        if (isRunning) {
            drawMove(canvas);
        } else {
            // At rest the back bitmap is shown, and after a turn it holds the new page.
            canvas.drawBitmap(getNextBitmap(), 0, 0, null);
        }
    }

    @Override
    public void startAnimation() {
        isRunning = true;
        startAnim(DURATION);
        mView.postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each scroller step becomes the touch point, so drawMove uses the same distance() for
            // both dragging and animating.
            setTouchPoint(mScroller.getCurrX(), mScroller.getCurrY());
            if (mScroller.isFinished()) {
                finishAnim();
            }
            mView.postInvalidate();
        }
    }

    @Override
    public void abortAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            // Jumps to the scroll's end point and settles the bitmaps as if the scroll had run
            // out.
            setTouchPoint(mScroller.getFinalX(), mScroller.getFinalY());
            finishAnim();
            mView.postInvalidate();
        }
    }

    /** A cancelled turn shows the current page again and lets the view undo the loader's turn. */
    protected void finishAnim() {
        isRunning = false;
        // Without a cancel, the back bitmap already holds the new page and stays as it is.
        if (isCancel) {
            mBitmaps.copyFrontToBack();
            mListener.onAnimationEnd();
        }
    }

    public void release() {
        // Recycles the cache instance obtained in the constructor.
        PageBitmapCache.Companion.recycleInstance();
    }

    /** How far the finger has moved, kept within the page width. */
    protected float distance() {
        float dis = mTouchX - mStartX;
        // Forward turns clamp to -width..0 and backward turns to 0..width. At width 1080, a
        // forward turn with start 900 and touch 100 gives -800, and touch 950 gives 0.
        return mDirection == Direction.NEXT ? Math.max(-mViewWidth, Math.min(0, dis)) : Math.max(0, Math.min(mViewWidth, dis));
    }

    /** Scrolls the touch point to the end: back to the start if cancelled, else one page width on. */
    protected void startAnim(int duration) {
        float dis = distance();
        float end = isCancel ? 0 : (mDirection == Direction.NEXT ? -mViewWidth : mViewWidth);
        // Scrolls x from start + dis by end - dis, with y fixed. Forward and not cancelled, with
        // dis -300 at width 1080, it moves by -780, so distance() ends at -1080. When cancelled it
        // moves by 300, back to 0.
        mScroller.startScroll((int) (mStartX + dis), (int) mTouchY, (int) (end - dis), 0, duration);
    }

    protected abstract void drawMove(Canvas canvas);
}
