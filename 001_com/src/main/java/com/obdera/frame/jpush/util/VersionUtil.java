/*
 * Reads the app's version code from PackageManager and leaves the version name to AppUtil.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用的版本号（推送标签 VersionCode_N 用）
 */
public class VersionUtil {

	/** 清单里的 versionCode；取不到时为 0 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 清单里的 versionName */
	public static String getVersionName(Context context) {
		return com.obdera.frame.util.AppUtil.getVersionName(context);
	}
}
