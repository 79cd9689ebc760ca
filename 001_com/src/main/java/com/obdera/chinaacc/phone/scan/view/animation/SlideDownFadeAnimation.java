/*
 * Drops the target from 300 px above its place down to it while it fades in. The fade takes 1.5
 * times duration, so it finishes after the slide.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * 下滑出现
 */
public class SlideDownFadeAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "translationY", new float[]{-300, 0}).setDuration(
                        duration), ObjectAnimator.ofFloat(target, "alpha", new float[]{0, 1})
                        .setDuration(duration * 3 / 2)
        );
    }
}
