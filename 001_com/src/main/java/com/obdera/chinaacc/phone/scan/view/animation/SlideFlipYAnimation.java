package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import com.b.a.j;

/**
 * 滑动 翻转Y
 */
public class SlideFlipYAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        // translationX starts at -300, left of rest, and rotationY at 90. Alpha is given 1050 ms
        // at the default.
        getAnimatorSet().a(
                j.a(target, "rotationY", new float[]{90f, 0}).b(
                        duration),
                j.a(target, "translationX", new float[]{-300, 0}).b(
                        duration),
                j.a(target, "alpha", new float[]{0, 1}).b(duration * 3 / 2)
        );
    }
}
