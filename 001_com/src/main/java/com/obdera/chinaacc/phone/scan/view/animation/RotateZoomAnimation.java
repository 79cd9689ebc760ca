package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import com.b.a.j;

/**
 * 旋转 缩放
 */
public class RotateZoomAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        // The rotation list 1080, 720, 360, 0 steps down by full turns to 0. Alpha is given
        // duration * 3 / 2, which is 1050 at the default.
        getAnimatorSet().a(
                j.a(target, "rotation", new float[]{1080, 720, 360, 0})
                        .b(duration),
                j.a(target, "alpha", new float[]{0, 1}).b(duration * 3 / 2),
                j.a(target, "scaleX", new float[]{0.1f, 0.5f, 1}).b(
                        duration),
                j.a(target, "scaleY", new float[]{0.1f, 0.5f, 1}).b(
                        duration));
    }
}
