package com.obdera.frame.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 尺寸换算（按屏幕的密度）
 */
public class DisplayUtil {

	/** dp 转像素 */
	public static int dipToPx(int dip) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return (int) (dip * dm.density + 0.5f);
	}

	/** sp 转像素 */
	public static int scaleToPx(int sp) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return (int) (sp * dm.scaledDensity + 0.5f);
	}
}
