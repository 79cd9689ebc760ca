/*
 * Brings the target in from double size, 25 degrees of rotation and 80 px to the right, easing
 * each back to rest while it fades in. Scale, rotation and slide end at duration. Alpha uses
 * duration * 3 / 2 in integer math, so 700 gives 1050 ms.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * 滑动 放大 旋转
 */
public class RotateSlideAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", new float[]{2f, 1.5f, 1f})
                        .setDuration(duration),
                ObjectAnimator.ofFloat(target, "scaleY", new float[]{2f, 1.5f, 1f})
                        .setDuration(duration),
                ObjectAnimator.ofFloat(target, "rotation", new float[]{25, 0}).setDuration(
                        duration),
                ObjectAnimator.ofFloat(target, "translationX", new float[]{80, 0}).setDuration(
                        duration),
                ObjectAnimator.ofFloat(target, "alpha", new float[]{0, 1}).setDuration(duration * 3 / 2)
        );
    }
}
