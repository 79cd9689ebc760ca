package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import com.b.a.j;

/**
 * 滑动淡入
 */
public class SlideUpFadeAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        // Positive translationY 300 starts the view below rest. Alpha is given duration * 3 / 2,
        // which is 1050 at the default.
        getAnimatorSet().a(
                j.a(target, "translationY", new float[]{300, 0}).b(
                        duration), j.a(target, "alpha", new float[]{0, 1})
                        .b(duration * 3 / 2)
        );
    }
}
