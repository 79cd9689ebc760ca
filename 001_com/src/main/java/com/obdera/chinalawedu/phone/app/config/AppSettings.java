package com.obdera.chinalawedu.phone.app.config;

import com.obdera.chinalawedu.phone.app.prefs.AppPreference;

/**
 * 应用的其他设置：页面间传的会话令牌、是否允许消息打扰
 */
public class AppSettings {

	private static final String KEY_SESSION_TOKEN = "session_token";
	private static final String KEY_DISTURB_ALLOWED = "disturb_allowed";

	private static AppSettings instance;

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public String getSessionToken() {
		return AppPreference.getInstance().readString(KEY_SESSION_TOKEN, "");
	}

	public void setSessionToken(String token) {
		AppPreference.getInstance().writeString(KEY_SESSION_TOKEN, token == null ? "" : token);
	}

	public void setDisturbAllowed(boolean allowed) {
		AppPreference.getInstance().writeBoolean(KEY_DISTURB_ALLOWED, allowed);
	}
}
