/*
 * Clears the login stored in AppConfig and PageExtra, clears the application's session and stops
 * DownloadService. setLoginFlag writes the login flag and then writes the disturb setting back
 * from a value it read beforehand.
 */
package com.obdera.chinalawedu.phone.app.ui.helper;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.config.AppSettings;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.download.down.DownloadService;
import com.obdera.frame.activity.BaseApplication;

/**
 * 退出登录（“我的”页的退出、登录页收到 EXTRA_LOGOUT、被踢下线时的 KickReceiver）：清除登录状态、本地会话和
 * 启动时据以重新登录的 uid，停止视频下载。用户名留着，登录页会填上它。
 */
public class LogoutHelper {

	public static void logout(Context context) {
		AppConfig.setSessionValid(false);
		AppConfig.setLoginKey("");
		AppConfig.setSid("");
		AppConfig.setUid("");
		AppConfig.setLoginPassword("");
		AppConfig.setLogin(false);
		PageExtra.setUserId("");
		// false makes the shared doNotDisturb flag read as logged out.
		setLoginFlag(false);
		((BaseApplication) context.getApplicationContext()).clearSession();
		// 停止视频下载
		context.stopService(new Intent(context, DownloadService.class));
	}

	/**
	 * 旧的课程首页、tab 页和“我的”页以 PageExtra 的 doNotDisturb 为已登录；它也写夜间免打扰，
	 * 用户的这项设置照旧
	 */
	public static void setLoginFlag(boolean loggedIn) {
		// Read before setDoNotDisturb changes the shared value, so the setting can be written back
		// afterwards.
		boolean quiet = AppSettings.getInstance().isDisturbEnabled();
		PageExtra.setDoNotDisturb(loggedIn);
		AppSettings.getInstance().setDisturbAllowed(!quiet);
	}
}
