/*
 * Draws one bitmap page at a time, centre-cropped, with a row of dots near the bottom. Pages turn
 * by a delayed runnable that re-posts itself, by a fling, or are reported on a tap. setCount sizes
 * the page array and must come before setBitmapAt, whose index must be below that count; a page
 * whose bitmap has not arrived shows only the dots. Every change to paging, stop state or
 * attachment goes through schedule(), so at most one turn is pending.
 */
package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image banner of count pages that turns to the next page every few seconds while not stopped;
 * a sideways fling turns it by hand, a tap reports the page shown. Dots show the current page.
 */
public class BannerView extends View {

    public interface OnBannerClickListener {
        void onBannerClick(int index);
    }

    /**
     * Milliseconds between automatic turns.
     */
    private static final long TURN_DELAY = 3000;

    private Bitmap[] bitmaps = new Bitmap[0];
    private int current;
    private boolean stop;
    private OnBannerClickListener listener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestures;
    /**
     * Each run turns one page forward and re-posts itself through schedule(), so turning goes on
     * until the view is stopped or detached.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            showPage(current + 1);
            schedule();
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture and report
                // taps and flings.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null && bitmaps.length > 0) {
                    listener.onBannerClick(current);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A leftward fling (negative X velocity) goes to the next page and any other fling
                // goes back. Rescheduling restarts the full delay, so the page just chosen is not
                // turned at once.
                showPage(velocityX < 0 ? current + 1 : current - 1);
                schedule();
                return true;
            }
        });
    }

    public void setCount(int count) {
        // Every earlier bitmap is dropped and the view starts again at page 0.
        bitmaps = new Bitmap[count];
        current = 0;
        schedule();
        invalidate();
    }

    public void setBitmapAt(int index, Bitmap bitmap) {
        bitmaps[index] = bitmap;
        // Only a bitmap for the page on screen needs a redraw.
        if (index == current) {
            invalidate();
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    /** Pauses (true) or resumes (false) the turning of pages. */
    public void setStop(boolean stop) {
        this.stop = stop;
        schedule();
    }

    private void showPage(int index) {
        if (bitmaps.length > 0) {
            // Wraps the index both ways: with 4 pages, -1 becomes (-1 + 4) % 4 = 3 and 4 becomes
            // 0; callers only pass current plus or minus one.
            current = (index + bitmaps.length) % bitmaps.length;
            invalidate();
        }
    }

    private void schedule() {
        // Removing first leaves at most one turn queued. A new turn is posted only when not
        // stopped, when there are at least two pages, and while attached to a window.
        removeCallbacks(turn);
        if (!stop && bitmaps.length > 1 && isAttachedToWindow()) {
            postDelayed(turn, TURN_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending turn while the view is off screen; onAttachedToWindow starts it
        // again.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, and its answer becomes the view's.
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmaps.length == 0) {
            return;
        }
        Bitmap bitmap = bitmaps[current];
        if (bitmap != null) {
            // centre-crop the page into the view
            float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            // The larger of the two ratios makes the bitmap cover the whole view: a 200×100 bitmap
            // in a 400×400 view scales by 4 to 800×400 and is shifted 200 px left so its middle
            // shows.
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        // Dots have a 3 dp radius and sit 4 radii apart, centre to centre. x is the first dot's
        // centre, set so the row is centred: 3 dots of radius 6 px in a 300 px view start at 150 -
        // 24 = 126, giving 126, 150 and 174.
        float radius = getResources().getDisplayMetrics().density * 3;
        float x = getWidth() / 2f - (bitmaps.length - 1) * radius * 2;
        for (int i = 0; i < bitmaps.length; i++) {
            // Opaque white marks the current page; the others are half-transparent white.
            dotPaint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * radius * 4, getHeight() - radius * 4, radius, dotPaint);
        }
    }
}
