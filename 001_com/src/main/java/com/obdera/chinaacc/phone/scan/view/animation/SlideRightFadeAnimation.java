package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import com.b.a.j;

/**
 * 右边滑动
 */
public class SlideRightFadeAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        // A start of 300 puts the view right of its rest position. Alpha is given 1050 at the
        // default.
        getAnimatorSet().a(
                j.a(target, "translationX", new float[]{300, 0}).b(
                        duration), j.a(target, "alpha", new float[]{0, 1})
                        .b(duration * 3 / 2)
        );
    }
}
