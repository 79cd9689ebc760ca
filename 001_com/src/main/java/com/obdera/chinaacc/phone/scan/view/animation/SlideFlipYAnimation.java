/*
 * Slides the target in from 300 px to the left while it rotates from 90 degrees to flat about its
 * vertical axis and fades in. Movement and rotation share duration, and alpha lasts duration * 3 /
 * 2.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * 滑动 翻转Y
 */
public class SlideFlipYAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotationY", new float[]{90f, 0}).setDuration(
                        duration),
                ObjectAnimator.ofFloat(target, "translationX", new float[]{-300, 0}).setDuration(
                        duration),
                ObjectAnimator.ofFloat(target, "alpha", new float[]{0, 1}).setDuration(duration * 3 / 2)
        );
    }
}
