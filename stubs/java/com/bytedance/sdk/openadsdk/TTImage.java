package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (bytedance) ad SDK, which is not rebuilt: no ad is ever loaded.
 */
public interface TTImage {
    boolean isValid();

    String getImageUrl();
}
