/*
 * Fades the target from fully transparent to opaque over duration milliseconds, which is 700
 * unless setDuration changed it.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.ObjectAnimator;

/**
 * 淡入
 */
public class FadeInAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "alpha", new float[]{0, 1}).setDuration(duration));
    }
}
