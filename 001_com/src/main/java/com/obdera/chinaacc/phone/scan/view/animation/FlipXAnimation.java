/*
 * Swings the target from -90 to 0 degrees about its horizontal axis over duration, ending at its
 * normal orientation.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * X轴翻转
 */
public class FlipXAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "rotationX",
                new float[]{-90f, 0f}).setDuration(duration));
    }
}
