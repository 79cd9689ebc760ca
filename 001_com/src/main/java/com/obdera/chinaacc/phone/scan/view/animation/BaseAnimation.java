/*
 * Base for view entrance effects. start() centers the pivot, lets the subclass add animators to
 * the single shared AnimatorSet, then starts that set. Subclasses read duration when start runs,
 * so call setDuration first.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import android.view.View;

import android.animation.AnimatorSet;

/**
 * 动画基类
 */
public abstract class BaseAnimation {
    /**
     * 动画播放的时间 单位毫秒
     */
    protected long duration = 700;

    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * 播放动画
     */
    public void start(View target) {
        centerPivot(target);
        applyAnimation(target);

        animatorSet.start();
    }

    /**
     * 动画播放在View 中心点
     */
    public void centerPivot(View target) {
        // Measured size is 0 before layout, which would put the pivot at the top-left corner.
        target.setPivotX(target.getMeasuredWidth() / 2.0f);
        target.setPivotY(target.getMeasuredHeight() / 2.0f);
    }

    /**
     * 具体实现动画
     */
    protected abstract void applyAnimation(View target);

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    /**
     * 动画播放的时间
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
}
