/*
 * Turns the page with no frames in between, using the bitmaps, cancel flag and scroll start
 * inherited from HorizonPageAnim.
 */
package com.galnolix.reader.reading.animation;

import android.graphics.Canvas;
import android.view.View;

/** No motion: the turn ends as soon as it starts. */
public class NoneAnimation extends HorizonPageAnim {
    public NoneAnimation(int viewWidth, int viewHeight, View view, Callback callback) {
        super(viewWidth, viewHeight, view, callback);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        // A cancelled turn keeps the current page on screen; otherwise the next page covers the
        // whole view at once.
        canvas.drawBitmap(isCancel ? getCurrentBitmap() : getNextBitmap(), 0, 0, null);
    }

    @Override
    protected void startAnim(int duration) {
        // The requested duration is dropped and the scroll is started with zero length.
        super.startAnim(0);
    }
}
