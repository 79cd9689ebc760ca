package com.obdera.frame.util;

import android.app.Activity;

import com.obdera.frame.activity.BaseApplication;

/**
 * 退出应用：关闭记录着的所有页面和当前页面
 */
public class ExitUtil {

	public static void exit(Activity activity) {
		BaseApplication app = BaseApplication.getInstance();
		if (app != null) {
			app.getActivityManager().finishAll();
		}
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
