/*
 * When the shake animation ends while the activity is neither idle nor finishing, this shows a
 * loading dialog with the searching text.
 */
package com.obdera.chinalawedu.phone.find;

import android.view.animation.Animation;

import com.obdera.chinalawedu.phone.R;

/**
 * 摇动动画结束时结果还没返回,显示等待框(收到结果后 onShakeResult 关闭它)
 */
public class AnimationEndListener implements Animation.AnimationListener {

	private final ShakeActivity activity;

	public AnimationEndListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The isFinishing check keeps a dialog from being opened on an activity that is closing.
		if (!activity.isIdle && !activity.isFinishing()) {
			activity.showLoadingDialog(activity.getString(R.string.shake_searching));
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
