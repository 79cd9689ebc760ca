/*
 * A null view is ignored. An AnimationDrawable is started in place and skips the rotation, while
 * any other drawable makes the whole view turn by R.anim.loading_rotate.
 */
package com.obdera.chinalawedu.phone.user.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obdera.chinalawedu.phone.R;

/**
 * 加载动画
 */
public class AnimationHelper {

	/**
	 * 图片是帧动画时播放帧动画,否则让图片不停旋转
	 */
	public static void startAnimation(Context context, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		// Only the frame animation of the drawable runs here, so the view itself is not rotated.
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
			return;
		}
		imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_rotate));
	}
}
