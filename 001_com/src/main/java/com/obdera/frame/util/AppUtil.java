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

	/** 接口参数里的应用版本（选课中心的列表请求），同 getVersionName */
	public static String getAppInfo(Context context) {
		return getVersionName(context);
	}

	/** 退出应用：应用的退出处理，再关闭所有页面 */
	public static void exitApp(Context context) {
		com.obdera.frame.activity.BaseApplication app = com.obdera.frame.activity.BaseApplication.getInstance();
		if (app != null) {
			app.onExit();
		}
		ExitUtil.exit(context instanceof android.app.Activity ? (android.app.Activity) context : null);
	}
}
