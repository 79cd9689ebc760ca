/*
 * Flips the target in about its vertical axis while it fades in and grows, with all animators
 * starting together on the shared set. Rotation and scale run for duration, and alpha runs 1.5
 * times longer. With the default 700 ms the fade ends at 1050 ms, after the flip has finished.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * 翻转卡片
 */
public class FlipCardAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotationY",
                        new float[]{90f, 88f, 88f, 45f, 0f}).setDuration(duration),
                ObjectAnimator.ofFloat(target, "alpha", new float[]{0f, 0.4f, 0.8f, 1f})
                        .setDuration((duration * 3 / 2)),
                ObjectAnimator.ofFloat(target, "scaleX", new float[]{0f, 0.5f, 0.9f, 0.9f, 1f})
                        .setDuration(duration),
                ObjectAnimator.ofFloat(target, "scaleY", new float[]{0f, 0.5f, 0.9f, 0.9f, 1f})
                        .setDuration(duration));
    }
}
