/*
 * Converts sp and dp to px with the system Resources, so no Context is needed. The cast truncates,
 * so 10 dp at density 1.5 gives 15 px, but 7 dp gives 10, not 10.5.
 */
package lib.reader.core.util;

import android.content.res.Resources;
import android.util.TypedValue;

/** Unit conversion for the page drawing, with the display's metrics. */
public class NavigationBarUtils {
    public static int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
