package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import com.b.a.j;

/**
 * 滑动 放大 旋转
 */
public class RotateSlideAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        // Every part ends at a rest value: scale 1, rotation 0, translation 0, alpha 1. Only alpha
        // gets the longer duration * 3 / 2.
        getAnimatorSet().a(
                j.a(target, "scaleX", new float[]{2f, 1.5f, 1f})
                        .b(duration),
                j.a(target, "scaleY", new float[]{2f, 1.5f, 1f})
                        .b(duration),
                j.a(target, "rotation", new float[]{25, 0}).b(
                        duration),
                j.a(target, "translationX", new float[]{80, 0}).b(
                        duration),
                j.a(target, "alpha", new float[]{0, 1}).b(duration * 3 / 2)
        );
    }
}
