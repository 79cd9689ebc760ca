package com.obdera.frame.util;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtil {

	/** 清单里的 versionName，取不到时为空串 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}
}
