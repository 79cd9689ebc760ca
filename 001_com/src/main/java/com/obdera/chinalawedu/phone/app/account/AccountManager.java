/*
 * Singleton over AppPreference for player, download and per-user flags. Global settings use the
 * KEY_ constants. Per-user values join a prefix such as "faq_count_" with the uid, so each user
 * keeps separate entries. Some getters read AppConfig, AppSettings or SubjectService instead of
 * preferences. Several pairs return the same value: isWifiOnly and isOnlyWifi, isExpired and
 * isCourseExpired, getSession and getSid.
 */
package com.obdera.chinalawedu.phone.app.account;

import com.obdera.chinalawedu.phone.app.prefs.AppPreference;

/**
 * 用户的播放、下载设置（存在 AppPreference 里）
 */
public class AccountManager {

	/**
	 * Keys for global settings. Changing a key's value leaves anything stored under the old key
	 * unread.
	 */
	public static final String KEY_WIFI_ONLY = "wifi_only";
	public static final String KEY_SYSTEM_PLAYER = "system_player";
	public static final String KEY_PIXEL_FORMAT = "pixel_format";
	public static final String KEY_SPEED = "play_speed";
	public static final String KEY_POINT_ENABLED = "point_enabled";
	public static final String KEY_HELP_FLAG = "help_flag";

	private static AccountManager instance;

	/**
	 * Created lazily on first use; synchronized so concurrent first callers share one instance.
	 */
	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * Fetched on every call rather than cached in a field.
	 */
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

	/** 同 isWifiOnly */
	public boolean isOnlyWifi() {
		return isWifiOnly();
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

	/** 免打扰：设置里关掉了消息打扰（AppSettings.setDisturbAllowed(false)） */
	public boolean isNoDisturb() {
		// Inverts the stored disturb_allowed flag. With no entry the flag reads true, so
		// no-disturb defaults to off.
		return !prefs().readBoolean("disturb_allowed", true);
	}

	/** 该用户的课程是否已过期（没有记录时按已过期算，答疑赠送次数也就不能用） */
	public boolean isExpired(String uid) {
		return prefs().readBoolean("course_expired_" + uid, true);
	}

	/** 同 isExpired */
	public boolean isCourseExpired(String uid) {
		return isExpired(uid);
	}

	/** 当前课程的购买状态："1" 已购买，"0" 未购买 */
	public String getBuyState(String uid) {
		// Taken from AppConfig.isPaid(), the stored flag for the current course.
		return com.obdera.chinalawedu.phone.app.config.AppConfig.isPaid() ? "1" : "0";
	}

	/** 该用户剩余的提问次数，"0" 为用完（没有记录时为 "0"） */
	public String getFaqCount(String uid) {
		// Kept as a string; with no entry it reads "0", which getFreeAskState treats as used up.
		return prefs().readString("faq_count_" + uid, "0");
	}

	/** 播放页的帮助图层：0 还没看过 */
	public int getHelpFlag() {
		return prefs().readInt(KEY_HELP_FLAG, 0);
	}

	/** 记下帮助图层已看过（1） */
	public void setHelpFlag(int flag) {
		prefs().writeInt(KEY_HELP_FLAG, flag);
	}

	/** 某项操作上次的时间（如离开注册页的时间），键见 AppConfig.getTimeKey() */
	public void setLastTimeStamp(String key, String timeStamp) {
		prefs().writeString(key, timeStamp);
	}

	public String getLastTimeStamp(String key) {
		// Returns "" when the key was never written.
		return prefs().readString(key, "");
	}

	public void setWifiOnly(boolean wifiOnly) {
		prefs().writeBoolean(KEY_WIFI_ONLY, wifiOnly);
	}

	/** 用户在 PathActivity 选的下载目录，没选过时为空串 */
	public String getSavePath() {
		return prefs().readString("save_path", "");
	}

	public void setSavePath(String path) {
		prefs().writeString("save_path", path);
	}

	/** 该用户买过课程（服务器给出的“我的科目”不为空，见 PushRegistrar） */
	public boolean hasCourse(String uid) {
		// Queries SubjectService on every call; an empty list means no course.
		return !com.obdera.chinalawedu.phone.app.service.SubjectService.getSubjects(uid).isEmpty();
	}

	/** 免费提问状态："0" 免费次数已用完，"1" 还可以免费提问 */
	public String getFreeAskState(String uid) {
		// Any stored value other than exactly "0" counts as free, e.g. "3" gives "1". A missing
		// entry reads "0" and gives "0".
		return "0".equals(getFaqCount(uid)) ? "0" : "1";
	}

	/** 记下该用户的答疑有待更新（推送到达时） */
	public void setUpdateFlag(String uid, boolean flag) {
		prefs().writeBoolean("faq_update_" + uid, flag);
	}

	/** 是否已登录（code 为学科代码，登录不分学科） */
	public boolean isLogin(String code) {
		return com.obdera.chinalawedu.phone.app.config.AppConfig.isLogin();
	}

	/** 这个用户的会话标识：当前登录的用户为其 sid，其他用户为空串 */
	public String getSession(String uid) {
		// Compares against the uid saved in AppConfig. A null uid, or any other user's uid, gives
		// "" without reading the sid.
		return uid != null && uid.equals(com.obdera.chinalawedu.phone.app.config.AppConfig.getUid())
				? com.obdera.chinalawedu.phone.app.config.AppConfig.getSid() : "";
	}

	/** 附近的同学对这个用户是否已打开（存在 AppSettings） */
	public boolean isNearbyOpened(String uid) {
		return com.obdera.chinalawedu.phone.app.config.AppSettings.getInstance().isNearbyOpen(uid);
	}

	/** 同 getSession */
	public String getSid(String uid) {
		return getSession(uid);
	}
}
