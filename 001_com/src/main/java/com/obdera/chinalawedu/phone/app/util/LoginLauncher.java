/*
 * Exits the app through AppUtil.exitApp, closing all open pages.
 */
package com.obdera.chinalawedu.phone.app.util;

import android.app.Activity;

import com.obdera.frame.util.AppUtil;

/**
 * 旧的课程首页、科目页连按两次返回键时调用：退出应用（关闭所有页面），下次从启动页、登录重新开始。
 */
public class LoginLauncher {

	public static void start(Activity activity) {
		AppUtil.exitApp(activity);
	}
}
