package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import com.b.a.c_2;
import com.b.c.a_2;

/**
 * 动画基类
 */
public abstract class BaseAnimation {
    /**
     * 动画播放的时间 单位毫秒
     */
    protected long duration = 700;

    private c_2 animatorSet = new c_2();

    /**
     * 播放动画
     */
    public void start(View target) {
        // Centering runs before applyAnimation and reads the measured size, so a view that has not
        // been measured yet gets 0 for both values.
        centerPivot(target);
        applyAnimation(target);

        animatorSet.a();
    }

    /**
     * 动画播放在View 中心点
     */
    public void centerPivot(View target) {
        a_2.b(target, target.getMeasuredWidth() / 2.0f);
        a_2.c(target, target.getMeasuredHeight() / 2.0f);
    }

    /**
     * 具体实现动画
     */
    protected abstract void applyAnimation(View target);

    public c_2 getAnimatorSet() {
        return animatorSet;
    }

    /**
     * 动画播放的时间
     */
    public void setDuration(long duration) {
        // This only affects parts added after the call, because subclasses read duration inside
        // applyAnimation when start runs.
        this.duration = duration;
    }
}
