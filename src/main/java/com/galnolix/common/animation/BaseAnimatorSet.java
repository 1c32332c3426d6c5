/*
 * Base for animations played on a view. A subclass adds its animators to animatorSet in
 * setAnimation. playOn builds a fresh set, fills it, applies a 500 ms duration and the optional
 * listener, then starts it.
 */
package com.galnolix.common.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * A show or dismiss animation that a dialog plays on its content view.
 */
public abstract class BaseAnimatorSet {
    protected AnimatorSet animatorSet = new AnimatorSet();
    private Animator.AnimatorListener listener;

    protected abstract void setAnimation(View view);

    public BaseAnimatorSet listener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void playOn(View view) {
        // A new set for each play keeps animators added by earlier plays from running again.
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(500);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
