package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for the Pangle (bytedance) ad SDK, which is not rebuilt: no ad is ever loaded.
 */
public interface TTInteractionAd {
    void showInteractionAd(Activity activity);
}
