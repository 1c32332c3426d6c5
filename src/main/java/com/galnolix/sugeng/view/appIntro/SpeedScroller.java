/*
 * Scroller that multiplies the duration of each startScroll by a factor, default 6, so a requested
 * 250 ms scroll runs for 1500 ms.
 */
package com.galnolix.sugeng.view.appIntro;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 控制滑动时间
 *
 */
public class SpeedScroller extends Scroller {
    // 默认的滑动时间倍数
    private double speedFactor = 6;

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * 自定义滑动速度
     *
     * @param speedFactor 滑动时间倍数
     */
    public void setSpeedFactor(double speedFactor) {
        this.speedFactor = speedFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int; a factor below 1 shortens the scroll, and 0 makes it
        // finish at once.
        super.startScroll(startX, startY, dx, dy, (int) (duration * speedFactor));
    }
}
