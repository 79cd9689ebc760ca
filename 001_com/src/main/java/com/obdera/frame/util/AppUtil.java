package com.obdera.frame.util;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtil {

	/** 本应用的包信息 */
	public static android.content.pm.PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 清单里的 versionName，取不到时为空串 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** 同 getVersionName（接口参数 version） */
	public static String getVersion(Context context) {
		return getVersionName(context);
	}
}
