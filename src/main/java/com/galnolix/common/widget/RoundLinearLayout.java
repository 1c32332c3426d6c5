/*
 * A LinearLayout with no added behaviour; the (Context, AttributeSet) constructor is the one
 * layout inflation calls.
 */
package com.galnolix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {

    public RoundLinearLayout(Context context) {
        super(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
