package com.obdera.chinaacc.phone.app.config;

/**
 * 选课购买页面读的登录状态：应用的登录状态在 chinalawedu 的 AppConfig
 */
public class AppConfig {

	public static String getUid() {
		return com.obdera.chinalawedu.phone.app.config.AppConfig.getUid();
	}
}
