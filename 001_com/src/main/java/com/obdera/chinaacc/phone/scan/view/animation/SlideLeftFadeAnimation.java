/*
 * Slides the target in from 300 px to its left while it fades in. Alpha runs for duration * 3 / 2,
 * which is 1050 ms at the default 700.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * 左滑动
 */
public class SlideLeftFadeAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "translationX", new float[]{-300, 0}).setDuration(
                        duration), ObjectAnimator.ofFloat(target, "alpha", new float[]{0, 1})
                        .setDuration(duration * 3 / 2)
        );
    }
}
