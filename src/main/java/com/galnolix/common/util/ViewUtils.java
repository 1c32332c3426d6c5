/*
 * Null-tolerant visibility toggles that switch a view between VISIBLE and either GONE, which frees
 * its layout space, or INVISIBLE, which keeps that space.
 */
package com.galnolix.common.util;

import android.view.View;

public class ViewUtils {

    /**
     * GONE when gone is true, else VISIBLE; a null view is skipped.
     */
    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * INVISIBLE when invisible is true, else VISIBLE; a null view is skipped.
     */
    public static void setInvisible(View view, boolean invisible) {
        if (view != null) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
