/*
 * Draws a corner fold by clipping one page to the region cut off by a straight fold line. drawMove
 * turns the drag distance into a progress q from 0 to 1 and places a moving point from it.
 * cornerSide then clips the view rectangle to the side of the perpendicular bisector between that
 * point and the corner that contains the corner.
 */
package com.galnolix.reader.reading.animation;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

/**
 * A page fold from the bottom or top right corner: the fold line is halfway between the corner
 * and a point that crosses the page as the turn goes on. Turning forward the next page shows on
 * the corner's side of it; turning back the current page folds away the same way in reverse.
 */
public class SimulationAnimation extends HorizonPageAnim {
    public SimulationAnimation(int viewWidth, int viewHeight, View view, Callback callback) {
        super(viewWidth, viewHeight, view, callback);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        boolean next = mDirection == Direction.NEXT;
        // Progress is the share of the width dragged: with width 1000 and a distance of -250 it is
        // 0.25.
        float progress = Math.abs(distance()) / mViewWidth;
        // Turning back runs the same geometry in reverse, so q falls from 1 to 0 as the drag
        // grows.
        float q = next ? progress : 1 - progress;
        // A drag that starts in the upper half folds the top corner; any other drag folds the
        // bottom one.
        float cornerY = mStartY < mViewHeight / 2f ? 0 : mViewHeight;
        // With width 1000 and q 0.25, x is 500, so the fold lies at 750, halfway to the corner. At
        // q 1, x is -1000 and the fold reaches the left edge, uncovering the whole page.
        float x = mViewWidth - 2 * mViewWidth * q;
        // The fold tilts towards the finger mid-turn and lies flat at both ends.
        float y = cornerY + (mTouchY - cornerY) * 4 * q * (1 - q);
        canvas.drawBitmap(next ? getCurrentBitmap() : getNextBitmap(), 0, 0, null);
        // The clip is saved and restored so that only the second bitmap is confined to the corner
        // region.
        canvas.save();
        canvas.clipPath(cornerSide(mViewWidth, cornerY, x, y));
        canvas.drawBitmap(next ? getNextBitmap() : getCurrentBitmap(), 0, 0, null);
        canvas.restore();
    }

    /** The part of the page nearer the corner (cx, cy) than the point (x, y). */
    private Path cornerSide(float cx, float cy, float x, float y) {
        // (nx, ny) points from the moving point to the corner, and (mx, my) is their midpoint. A
        // vertex is on the corner's side when its offset from the midpoint has a positive dot
        // product with that normal.
        float nx = cx - x, ny = cy - y, mx = (cx + x) / 2, my = (cy + y) / 2;
        float[][] rect = {{0, 0}, {mViewWidth, 0}, {mViewWidth, mViewHeight}, {0, mViewHeight}};
        Path path = new Path();
        int points = 0;
        // Walks the four edges in order, keeping the vertices on the corner's side and adding the
        // crossing points, which gives a convex polygon. When the point sits on the corner, as at
        // q 0, every product is zero and the path stays empty, so none of the second page shows.
        for (int i = 0; i < 4; i++) {
            float[] a = rect[i];
            float[] b = rect[(i + 1) % 4];
            float da = (a[0] - mx) * nx + (a[1] - my) * ny;
            float db = (b[0] - mx) * nx + (b[1] - my) * ny;
            if (da > 0) {
                addPoint(path, points++, a[0], a[1]);
            }
            if ((da > 0) != (db > 0)) {
                // The signs differ, so the edge crosses the fold line; t is the fraction from a to
                // b where the product reaches zero.
                float t = da / (da - db);
                addPoint(path, points++, a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]));
            }
        }
        path.close();
        return path;
    }

    /**
     * The first point starts the contour and every later point extends it.
     */
    private static void addPoint(Path path, int index, float x, float y) {
        if (index == 0) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
    }
}
