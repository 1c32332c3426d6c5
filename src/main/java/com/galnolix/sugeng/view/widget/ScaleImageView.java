/*
 * Takes the view's width from the measure spec and derives its height from the background's aspect
 * ratio, or from the image's when there is no background.
 */
package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view as wide as its parent allows and as high as its background's (or image's)
 * proportions make it.
 */
public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getBackground() != null ? getBackground() : getDrawable();
        // Drawables without a positive intrinsic size, such as plain colours, fall back to normal
        // measuring.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 1080 with a 600×400 drawable gives a height of 1080 × 400 / 600 = 720; the
        // spec's mode is not consulted.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
