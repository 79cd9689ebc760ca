/*
 * Lazily created singleton over the app_preference store that tracks whether the app is being
 * opened for the first time.
 */
package com.obdera.chinalawedu.phone.app.prefs;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.Preference;

/**
 * 应用自己的设置和登录状态（uid 等由 AppConfig 写在这里，重启后还在）
 */
public class AppPreference extends Preference {

	private static final String NAME = "app_preference";
	private static final String KEY_FIRST_LAUNCH = "first_launch";

	private static AppPreference instance;

	private AppPreference() {
		super(BaseApplication.context, NAME);
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized AppPreference getInstance() {
		if (instance == null) {
			instance = new AppPreference();
		}
		return instance;
	}

	/** 是否第一次打开应用（看完引导页后置为 false） */
	public boolean isFirstLaunch() {
		// Returns the default true until setFirstLaunch(false) has been written.
		return readBoolean(KEY_FIRST_LAUNCH, true);
	}

	public void setFirstLaunch(boolean first) {
		writeBoolean(KEY_FIRST_LAUNCH, first);
	}

	/** 是否要先显示引导页：第一次打开时显示 */
	public boolean shouldShowGuide() {
		return isFirstLaunch();
	}
}
