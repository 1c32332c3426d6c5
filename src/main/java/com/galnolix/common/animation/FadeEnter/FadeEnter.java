/*
 * Fades the view in from alpha 0 to 1 over the 500 ms that BaseAnimatorSet.playOn sets.
 */
package com.galnolix.common.animation.FadeEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.galnolix.common.animation.BaseAnimatorSet;

public class FadeEnter extends BaseAnimatorSet {
    @Override
    protected void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
    }
}
