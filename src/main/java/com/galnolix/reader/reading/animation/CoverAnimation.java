/*
 * Draws a cover-style turn by stacking the two bitmaps in drawMove, offset by HorizonPageAnim's
 * clamped drag distance.
 */
package com.galnolix.reader.reading.animation;

import android.graphics.Canvas;
import android.view.View;

/** The current page slides off over the next one; turning back, the previous page slides in over it. */
public class CoverAnimation extends HorizonPageAnim {
    public CoverAnimation(int viewWidth, int viewHeight, View view, Callback callback) {
        super(viewWidth, viewHeight, view, callback);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        float dis = distance();
        if (mDirection == Direction.NEXT) {
            canvas.drawBitmap(getNextBitmap(), 0, 0, null);
            canvas.drawBitmap(getCurrentBitmap(), dis, 0, null);
        } else {
            canvas.drawBitmap(getCurrentBitmap(), 0, 0, null);
            // Turning back, the next bitmap holds the earlier page: at width 1080 and distance 300
            // it sits at -780, and it reaches 0 when the distance equals the width.
            canvas.drawBitmap(getNextBitmap(), dis - mViewWidth, 0, null);
        }
    }
}
