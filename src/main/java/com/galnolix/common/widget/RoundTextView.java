/*
 * Routes every background colour into one GradientDrawable so the colour can have rounded corners;
 * setCornerRadius reshapes that drawable and redraws the view.
 */
package com.galnolix.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnolix.common.util.ConvertUtils;

/**
 * A TextView whose background colour is drawn with rounded corners.
 */
public class RoundTextView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A plain colour background from XML is moved into the shape; any other background is left
        // as it is, and corner radii then have no visible effect.
        if (getBackground() instanceof ColorDrawable) {
            setBackgroundColor(((ColorDrawable) getBackground()).getColor());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
        setBackground(shape);
    }

    /**
     * radius in dp.
     */
    public void setCornerRadius(int radius) {
        // The dp value goes through ConvertUtils.dp2px, so 4 dp at density 3 gives a 12 px radius.
        shape.setCornerRadius(ConvertUtils.dp2px(radius));
        invalidate();
    }
}
