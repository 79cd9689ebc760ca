package com.obdera.chinalawedu.phone.app.account;

import com.obdera.chinalawedu.phone.app.prefs.AppPreference;

/**
 * 用户的播放、下载设置（存在 AppPreference 里）
 */
public class AccountManager {

	public static final String KEY_WIFI_ONLY = "wifi_only";
	public static final String KEY_SYSTEM_PLAYER = "system_player";
	public static final String KEY_PIXEL_FORMAT = "pixel_format";
	public static final String KEY_SPEED = "play_speed";
	public static final String KEY_POINT_ENABLED = "point_enabled";
	public static final String KEY_HELP_FLAG = "help_flag";

	private static AccountManager instance;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	private AppPreference prefs() {
		return AppPreference.getInstance();
	}

	public void setFirstLaunch(boolean first) {
		prefs().setFirstLaunch(first);
	}

	/** 只在 WIFI 下播放和下载（默认是） */
	public boolean isWifiOnly() {
		return prefs().readBoolean(KEY_WIFI_ONLY, true);
	}

	/** 用系统播放器（默认否） */
	public boolean isSystemPlayer() {
		return prefs().readBoolean(KEY_SYSTEM_PLAYER, false);
	}

	/** 播放的像素格式：小于 0 未设置，1 为 RGBA_8888，其他为 RGB_565 */
	public int getPixelFormat() {
		return prefs().readInt(KEY_PIXEL_FORMAT, -1);
	}

	/** 播放速度（默认 1.0） */
	public float getSpeed() {
		return prefs().readFloat(KEY_SPEED, 1.0f);
	}

	/** 保存播放速度（播放页的倍速选择） */
	public void setSpeed(float speed) {
		prefs().writeFloat(KEY_SPEED, speed);
	}

	/** 播放到知识点时弹出对应的试题（默认是） */
	public boolean isPointEnabled() {
		return prefs().readBoolean(KEY_POINT_ENABLED, true);
	}

	/** 播放页的帮助图层：0 还没看过 */
	public int getHelpFlag() {
		return prefs().readInt(KEY_HELP_FLAG, 0);
	}

	/** 记下帮助图层已看过（1） */
	public void setHelpFlag(int flag) {
		prefs().writeInt(KEY_HELP_FLAG, flag);
	}
}
