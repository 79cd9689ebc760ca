package com.obdera.chinalawedu.phone.app.ui.helper;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.config.AppSettings;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.download.down.DownloadService;

/**
 * 退出登录（被踢下线时由 KickReceiver 调用）：清除登录状态和本地会话，停止视频下载。
 * 用户名留着，登录页会填上它。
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
		setLoginFlag(false);
		// 停止视频下载
		context.stopService(new Intent(context, DownloadService.class));
	}

	/**
	 * 旧的课程首页、tab 页和“我的”页以 PageExtra 的 doNotDisturb 为已登录；它也写夜间免打扰，
	 * 用户的这项设置照旧
	 */
	public static void setLoginFlag(boolean loggedIn) {
		boolean quiet = AppSettings.getInstance().isDisturbEnabled();
		PageExtra.setDoNotDisturb(loggedIn);
		AppSettings.getInstance().setDisturbAllowed(!quiet);
	}
}
