/*
 * Reports login state synchronously: all three entry points call the callback exactly once, on the
 * caller's thread and before returning, passing AppConfig.isLogin().
 */
package com.obdera.chinalawedu.phone.user.login;

import android.content.Context;

import com.obdera.chinalawedu.phone.app.config.AppConfig;

/**
 * 检查登录状态：已登录且会话还有效（AppConfig.isLogin）时回调 true，否则 false。
 * 快捷登录的用户同样以本机保存的会话为准。
 */
public class LoginChecker {

	/** 检查结果的回调 */
	public interface Callback {
		void onChecked(boolean loggedIn);
	}

	/** 同 verifyLogin（下载管理的导入） */
	public static void check(Context context, Callback callback) {
		verifyLogin(context, callback);
	}

	public static void verifyLogin(Context context, Callback callback) {
		callback.onChecked(AppConfig.isLogin());
	}

	/**
	 * Gives the same answer as verifyLogin; no separate quick-login state is read.
	 */
	public static void verifyQuickLogin(Context context, Callback callback) {
		callback.onChecked(AppConfig.isLogin());
	}
}
