/*
 * Copies the screen width, height and density into ViewUtil's static fields, taking them from the
 * given metrics or, when null, from the activity's default display.
 */
package com.obdera.chinalawedu.phone.app.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.obdera.frame.util.ViewUtil;

/**
 * 主界面启动时的初始化：记录屏幕尺寸和密度（ViewUtil.screenWidth / screenHeight / density），
 * 后面的界面按它们计算尺寸。
 */
public class AppInitializer {

	/**
	 * @param metrics 要使用的屏幕参数；为 null 时取 activity 所在屏幕的参数
	 */
	public static void init(Activity activity, DisplayMetrics metrics) {
		// Passing null measures the display now, so the stored pixel sizes follow the orientation
		// at the time of the call.
		if (metrics == null) {
			metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
		ViewUtil.screenWidth = metrics.widthPixels;
		ViewUtil.screenHeight = metrics.heightPixels;
		ViewUtil.density = metrics.density;
	}
}
