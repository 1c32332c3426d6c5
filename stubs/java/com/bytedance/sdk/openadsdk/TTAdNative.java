package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Pangle (bytedance) ad SDK, which is not rebuilt: no ad is ever loaded.
 * Every load ends, on the main thread, in the listener's onError.
 */
public class TTAdNative {

    static final int NO_AD = -1;
    static final String NO_AD_MESSAGE = "no ad: the ad SDK is a stand-in";

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Nothing here ever calls onTimeout, unlike Pangle, which calls it when a splash load runs
     * past its time limit.
     */
    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        handler.post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        handler.post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        handler.post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }
}
