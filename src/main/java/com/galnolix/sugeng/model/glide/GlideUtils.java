/*
 * Shortens the usual Glide chain of load, optional options and into for an ImageView. Each call
 * starts a fresh request bound to the given GlideRequests, whose lifecycle decides when the load
 * is paused or cleared.
 */
package com.galnolix.sugeng.model.glide;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    public static void loadImage(GlideRequests requests, String url, ImageView imageView) {
        requests.load(url).into(imageView);
    }

    /**
     * The placeholder also stands in when the image fails to load.
     */
    public static void loadImage(GlideRequests requests, String url, ImageView imageView,
                                 @DrawableRes int placeholder) {
        requests.load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public static void loadImageWithOptions(GlideRequests requests, @DrawableRes int resId,
                                            ImageView imageView, RequestOptions options) {
        // Loads a drawable resource rather than a URL, with options supplied whole by the caller,
        // so no placeholder is added here.
        requests.load(resId).apply(options).into(imageView);
    }
}
