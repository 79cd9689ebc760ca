/*
 * Shrinks the target from twice its size to normal, passing 1.5 at the midpoint of duration, while
 * it fades in from transparent. The fade uses duration * 3 / 2, so the view is still turning
 * opaque after it reaches full size.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * 淡入 和放大
 */
public class ZoomInAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX",
                        new float[]{2f, 1.5f, 1f}).setDuration(
                        duration),
                ObjectAnimator.ofFloat(target, "scaleY",
                        new float[]{2f, 1.5f, 1f}).setDuration(
                        duration),
                ObjectAnimator.ofFloat(target, "alpha",
                        new float[]{0, 1f}).setDuration(
                        (duration * 3 / 2))
        );
    }
}
