package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import com.b.a.j;

/**
 * 滑动翻转X
 */
public class SlideFlipXAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        // translationY starts 300 px below rest and ends at 0. Alpha is given 1050 ms at the
        // default 700.
        getAnimatorSet().a(
                j.a(target, "rotationX", new float[]{90f, 0}).b(
                        duration),
                j.a(target, "translationY", new float[]{300, 0}).b(
                        duration),
                j.a(target, "alpha", new float[]{0, 1}).b(duration * 3 / 2)
        );

    }
}
