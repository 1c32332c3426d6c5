package com.baidu.mobad.feeds;

import android.view.View;

/**
 * Stand-in for the Baidu ad SDK, which is not rebuilt: no ad is ever loaded, so nothing makes
 * one of these; the reader only draws ads it is given.
 */
public interface NativeResponse {
    String getTitle();

    String getImageUrl();

    void recordImpression(View view);

    void handleClick(View view);
}
