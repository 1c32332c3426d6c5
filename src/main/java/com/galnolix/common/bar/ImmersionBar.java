/*
 * Styles an activity window's status and navigation bars in two phases: the with() factories and
 * chained setters only record choices, and init() applies them all to the window at once. Any
 * choice not made keeps the window's current state.
 */
package com.galnolix.common.bar;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar styling of an activity's window: collect the settings, then init().
 */
@SuppressWarnings("deprecation")
public class ImmersionBar {
    private Activity activity;
    private int statusBarColor;
    /**
     * null means navigationBarColor() was never called, and init() then leaves the navigation bar
     * colour alone.
     */
    private Integer navigationBarColor;
    private boolean darkFont;
    private float darkFontAlpha;
    private boolean transparent;
    private boolean fitsSystemWindows;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        // Starting from the window's own colour means init() without statusBarColor() leaves the
        // status bar colour unchanged.
        this.statusBarColor = activity.getWindow().getStatusBarColor();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        // The fragment must be attached, because the constructor reads the window of getActivity()
        // right away.
        return new ImmersionBar(fragment.getActivity());
    }

    public ImmersionBar statusBarColor(@ColorRes int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar navigationBarColor(@ColorRes int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        return statusBarDarkFont(dark, 0f);
    }

    /**
     * Where the system cannot draw dark status bar icons, the bar colour is darkened by alpha
     * instead, so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        darkFont = dark;
        darkFontAlpha = alpha;
        return this;
    }

    /**
     * Only Flyme OS has its own status bar font colour; elsewhere statusBarDarkFont applies.
     */
    public ImmersionBar flymeOSStatusBarFontColor(@ColorRes int colorRes) {
        return this;
    }

    /**
     * The content is laid out under a transparent status bar.
     */
    public ImmersionBar transparentStatusBar() {
        transparent = true;
        // Colour 0 is fully transparent; a later statusBarColor() call replaces it while the
        // layout flags stay on.
        statusBarColor = 0;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /**
     * The window resizes when the soft keyboard shows.
     */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent status flag would override the colour set below, so it is cleared; the
        // bar-background flag is what lets setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        boolean lightBarSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        int color = statusBarColor;
        // Below Android M the bar cannot switch to dark icons, so a dark-font request darkens the
        // colour instead; for example, white 0xFFFFFFFF with alpha 0.2 blends to 0xFFCCCCCC, since
        // each channel is 255 × 0.8 = 204.
        if (darkFont && !lightBarSupported && darkFontAlpha > 0) {
            color = ColorUtils.blendARGB(color, 0xFF000000, darkFontAlpha);
        }
        window.setStatusBarColor(color);
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        // Building the flags from VISIBLE replaces every earlier system UI flag, so a light status
        // bar left by a previous init() is cleared when darkFont is false.
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (transparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (darkFont && lightBarSupported) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = window.findViewById(android.R.id.content);
        // Only the first child of the content frame changes, and only if it exists, so init() has
        // to run after setContentView for fitsSystemWindows to apply.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Lets go of the activity; a later init() does nothing.
     */
    public void destroy() {
        activity = null;
    }
}
