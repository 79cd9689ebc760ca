/*
 * Raises the target from 300 px below while it rotates from 90 degrees to flat about its
 * horizontal axis and fades in. Movement and rotation share duration, and alpha lasts duration * 3
 * / 2.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * 滑动翻转X
 */
public class SlideFlipXAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotationX", new float[]{90f, 0}).setDuration(
                        duration),
                ObjectAnimator.ofFloat(target, "translationY", new float[]{300, 0}).setDuration(
                        duration),
                ObjectAnimator.ofFloat(target, "alpha", new float[]{0, 1}).setDuration(duration * 3 / 2)
        );

    }
}
