/*
 * Measures each new text in two passes when needed: first with no line limit to count its lines,
 * then again with the collapsed limit if the text is longer and the view is collapsed. setText
 * marks the text as new, so the count happens once per text; later measurements keep whatever
 * limit is set. toggle only changes the limit and leaves the next layout to apply it.
 */
package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text that shows its first lines while collapsed; toggle() shows it whole or collapses it again.
 * After a new text is measured, the listener learns whether it is longer than the collapsed lines.
 */
public class ExpandableTextView extends AppCompatTextView {

    public interface OnNeedCollapseExpandable {
        void onNeedCollapse(boolean needCollapse);
    }

    private static final int COLLAPSED_LINES = 3;

    private OnNeedCollapseExpandable listener;
    /**
     * Starts collapsed and keeps this state across text changes.
     */
    private boolean collapsed = true;
    private boolean textChanged = true;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNeedCollapseExpandable(OnNeedCollapseExpandable listener) {
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        textChanged = true;
        super.setText(text, type);
    }

    public void toggle() {
        collapsed = !collapsed;
        setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unchanged text is measured under the limit already set.
        if (!textChanged) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        textChanged = false;
        // Lifting the limit first makes getLineCount report every line of the text, not just those
        // an earlier limit let through.
        setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 5-line text in a collapsed view is measured again at 3 lines and the listener hears
        // true; a 2-line text keeps the full measurement and the listener hears false.
        boolean needCollapse = getLineCount() > COLLAPSED_LINES;
        if (needCollapse && collapsed) {
            setMaxLines(COLLAPSED_LINES);
            // The second pass replaces the first, so the view's size matches the collapsed limit.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        if (listener != null) {
            listener.onNeedCollapse(needCollapse);
        }
    }
}
