/*
 * Starts the given frame animation when run, unless the network screen is already finishing by
 * then, so a closing page is not animated.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.graphics.drawable.AnimationDrawable;

/**
 * 在控件显示出来以后开始帧动画（在 post 里才能开始）
 */
class LoadingAnimationRunnable implements Runnable {
	private final NetWorkActivity activity;
	private final AnimationDrawable animation;

	LoadingAnimationRunnable(NetWorkActivity activity, AnimationDrawable animation) {
		this.activity = activity;
		this.animation = animation;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			animation.start();
		}
	}
}
