/*
 * Lazily created singleton over its own preferences file, frame_app_preference. Its NAME hides the
 * one in Preference, and getString only forwards to readString.
 */
package com.obdera.frame.config;

import com.obdera.frame.activity.BaseApplication;

/**
 * 框架的设置（如 "https"：要改用 https 打开的主机列表）
 */
public class AppPreference extends Preference {

	private static final String NAME = "frame_app_preference";

	private static AppPreference instance;

	private AppPreference() {
		super(BaseApplication.context, NAME);
	}

	public static synchronized AppPreference getInstance() {
		if (instance == null) {
			instance = new AppPreference();
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return readString(key, defValue);
	}
}
