/*
 * Fades the view out from alpha 1 to 0 over 500 ms; the view is left at alpha 0 when the animation
 * ends.
 */
package com.galnolix.common.animation.FadeExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.galnolix.common.animation.BaseAnimatorSet;

public class FadeExit extends BaseAnimatorSet {
    @Override
    protected void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
