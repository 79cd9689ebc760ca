/*
 * Static getters that forward sid, uid and user name to the main app config, so no login state is
 * kept here.
 */
package com.obdera.chinaacc.phone.app.session;

import com.obdera.chinalawedu.phone.app.config.AppConfig;

/**
 * 当前登录的用户（应用的登录状态在 AppConfig）
 */
public class UserSession {

	public static String getSid() {
		return AppConfig.getSid();
	}

	public static String getUid() {
		return AppConfig.getUid();
	}

	public static String getUserName() {
		return AppConfig.getUserName();
	}
}
