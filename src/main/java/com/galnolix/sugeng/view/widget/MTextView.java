/*
 * Adds nothing to the AppCompat text view; both constructors pass straight through, so layouts can
 * name it as its own type.
 */
package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text view of the book detail's copyright notice.
 */
public class MTextView extends AppCompatTextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
