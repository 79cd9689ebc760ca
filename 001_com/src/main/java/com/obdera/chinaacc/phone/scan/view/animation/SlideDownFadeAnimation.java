package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import com.b.a.j;

/**
 * 下滑出现
 */
public class SlideDownFadeAnimation extends BaseAnimation {
    @Override
    protected void applyAnimation(View target) {
        // Negative translationY -300 starts the view above rest. Alpha is given 1050 at the
        // default.
        getAnimatorSet().a(
                j.a(target, "translationY", new float[]{-300, 0}).b(
                        duration), j.a(target, "alpha", new float[]{0, 1})
                        .b(duration * 3 / 2)
        );
    }
}
