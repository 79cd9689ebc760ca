/*
 * Raises the target from 300 px below its place while it fades in. The fade runs 1.5 times
 * duration, which is 1050 ms at the default 700.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * 滑动淡入
 */
public class SlideUpFadeAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "translationY", new float[]{300, 0}).setDuration(
                        duration), ObjectAnimator.ofFloat(target, "alpha", new float[]{0, 1})
                        .setDuration(duration * 3 / 2)
        );
    }
}
