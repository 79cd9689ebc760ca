/*
 * Spins the target three full turns down to 0 while it grows from a tenth of its size to full size
 * and fades in. Keyframes are evenly spaced, so each 360-degree step takes a third of duration.
 * Alpha runs 1.5 times as long.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * 旋转 缩放
 */
public class RotateZoomAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotation", new float[]{1080, 720, 360, 0})
                        .setDuration(duration),
                ObjectAnimator.ofFloat(target, "alpha", new float[]{0, 1}).setDuration(duration * 3 / 2),
                ObjectAnimator.ofFloat(target, "scaleX", new float[]{0.1f, 0.5f, 1}).setDuration(
                        duration),
                ObjectAnimator.ofFloat(target, "scaleY", new float[]{0.1f, 0.5f, 1}).setDuration(
                        duration));
    }
}
