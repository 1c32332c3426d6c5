/*
 * Slides both pages by the drag distance, with the neighbour page one view width away on the side
 * it enters from.
 */
package com.galnolix.reader.reading.animation;

import android.graphics.Canvas;
import android.view.View;

/** Both pages move together. */
public class SlideAnimation extends HorizonPageAnim {
    public SlideAnimation(int viewWidth, int viewHeight, View view, Callback callback) {
        super(viewWidth, viewHeight, view, callback);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        float dis = distance();
        // Turning forward, the next page sits to the right of the current one; turning back, it
        // sits to the left.
        float nextLeft = mDirection == Direction.NEXT ? dis + mViewWidth : dis - mViewWidth;
        canvas.drawBitmap(getCurrentBitmap(), dis, 0, null);
        canvas.drawBitmap(getNextBitmap(), nextLeft, 0, null);
    }
}
