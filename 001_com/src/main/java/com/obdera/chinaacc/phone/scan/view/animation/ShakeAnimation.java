/*
 * Moves the target sideways through the listed translationX values, spread evenly over duration.
 * The values start and end at 0, so the view comes back to its rest position.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * 摇晃
 */
public class ShakeAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(
                        target,
                        "translationX",
                        new float[]{0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f,
                                -25, .9f, 1, 0}).setDuration(duration));
    }
}
