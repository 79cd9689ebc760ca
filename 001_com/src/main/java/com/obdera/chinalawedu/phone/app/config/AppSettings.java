/*
 * Offers typed getters and setters over keys in AppPreference, the app's preference store, so the
 * settings page, the player and the handout pages read and write the same values. The class holds
 * no values itself. Each setting is stored under a fixed key, or under a key with a user or
 * courseware id appended, and each getter supplies the default used before anything is written.
 * Some keys are shared with AccountManager constants, so writing here changes what the player
 * reads through AccountManager.
 */
package com.obdera.chinalawedu.phone.app.config;

import com.obdera.chinalawedu.phone.app.prefs.AppPreference;

/**
 * 应用的其他设置：页面间传的会话令牌、是否允许消息打扰
 */
public class AppSettings {

	/**
	 * Fixed keys. The other settings write literal key strings inline, so a rename has to be made
	 * at every read and write of that key.
	 */
	private static final String KEY_SESSION_TOKEN = "session_token";
	private static final String KEY_DISTURB_ALLOWED = "disturb_allowed";

	/**
	 * Lazily created. getInstance is synchronized so two threads cannot create two instances.
	 * Since all data lives in AppPreference, a second instance would still see the same values.
	 */
	private static AppSettings instance;

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	/**
	 * Returns "" when no token has been stored.
	 */
	public String getSessionToken() {
		return AppPreference.getInstance().readString(KEY_SESSION_TOKEN, "");
	}

	public void setSessionToken(String token) {
		// A null token is stored as "", so getSessionToken never returns null because of this
		// setter.
		AppPreference.getInstance().writeString(KEY_SESSION_TOKEN, token == null ? "" : token);
	}

	public void setDisturbAllowed(boolean allowed) {
		AppPreference.getInstance().writeBoolean(KEY_DISTURB_ALLOWED, allowed);
	}

	// ---- 设置页的开关和选择（SettingActivity 和 Setting*View 读写）

	/** 夜间免打扰开着（即不允许消息打扰，推送只在白天；AccountManager.isNoDisturb 读同一个值） */
	public boolean isDisturbEnabled() {
		// The stored flag means "disturbing allowed" and defaults to true, so this returns false
		// until setDisturbAllowed(false) is called. After that call it returns true.
		return !AppPreference.getInstance().readBoolean(KEY_DISTURB_ALLOWED, true);
	}

	/** 非 Wi-Fi 下播放前提醒（默认开） */
	public boolean isPlayReminderOn() {
		// Defaults to true when the key has never been written.
		return AppPreference.getInstance().readBoolean("play_reminder", true);
	}

	public void setPlayReminderOn(boolean on) {
		AppPreference.getInstance().writeBoolean("play_reminder", on);
	}

	/** 该用户允许附近的同学看到自己（默认否） */
	public boolean isNearbyUserEnabled(String uid) {
		// The key is per user: uid "123" reads "nearby_user_123". A null uid is concatenated as
		// "nearby_user_null".
		return AppPreference.getInstance().readBoolean("nearby_user_" + uid, false);
	}

	public void setNearbyUserEnabled(String uid, boolean enabled) {
		AppPreference.getInstance().writeBoolean("nearby_user_" + uid, enabled);
	}

	/** 用系统播放器：和播放页读的 AccountManager.isSystemPlayer 是同一个值 */
	public boolean isUseSystemPlayer() {
		// Reads and writes the constant defined on AccountManager, so this switch and the player
		// stay in step without copying the value.
		return AppPreference.getInstance().readBoolean(com.obdera.chinalawedu.phone.app.account.AccountManager.KEY_SYSTEM_PLAYER, false);
	}

	public void setUseSystemPlayer(boolean use) {
		AppPreference.getInstance().writeBoolean(com.obdera.chinalawedu.phone.app.account.AccountManager.KEY_SYSTEM_PLAYER, use);
	}

	/** 默认播放类型：0 视频，1 音频 */
	public int getPlayType() {
		// Defaults to 0 (video) before the user picks.
		return AppPreference.getInstance().readInt("play_type", 0);
	}

	public void setPlayType(int type) {
		AppPreference.getInstance().writeInt("play_type", type);
	}

	/** 色彩：小于 0 未设置，1 为 32 位，0 为 16 位（播放页读的 AccountManager.getPixelFormat 是同一个值） */
	public int getChrominance() {
		// The default -1 is what distinguishes "never set" from the 0 and 1 choices.
		return AppPreference.getInstance().readInt(com.obdera.chinalawedu.phone.app.account.AccountManager.KEY_PIXEL_FORMAT, -1);
	}

	public void setChrominance(int value) {
		AppPreference.getInstance().writeInt(com.obdera.chinalawedu.phone.app.account.AccountManager.KEY_PIXEL_FORMAT, value);
	}

	/** 下载高清视频："1" 是，"0" 否 */
	public String getDownloadMediaType() {
		// Stored as the strings "1" and "0", not as a boolean. Callers must compare strings.
		return AppPreference.getInstance().readString("download_media_type", "0");
	}

	public void setDownloadMediaType(String type) {
		AppPreference.getInstance().writeString("download_media_type", type);
	}

	/** 播放高清视频："1" 是，"0" 否 */
	public String getPlayMediaType() {
		return AppPreference.getInstance().readString("play_media_type", "0");
	}

	public void setPlayMediaType(String type) {
		AppPreference.getInstance().writeString("play_media_type", type);
	}

	/** 课件包导入目录：用户在 PathActivity 选的存储目录，没选过时为 defaultPath */
	public String getImportPath(String defaultPath) {
		// The choice itself is held by AccountManager. An empty string counts as "not chosen": ""
		// returns defaultPath, and "/sdcard/x" returns "/sdcard/x".
		String chosen = com.obdera.chinalawedu.phone.app.account.AccountManager.getInstance().getSavePath();
		return chosen.length() > 0 ? chosen : defaultPath;
	}

	/** 讲义字号：0 小、1 中、2 大、3 超大（默认中） */
	public int getHandoutTextSize() {
		// Defaults to 1 (medium).
		return AppPreference.getInstance().readInt("handout_text_size", 1);
	}

	public void setHandoutTextSize(int size) {
		AppPreference.getInstance().writeInt("handout_text_size", size);
	}

	/** 讲义背景色：0 白色、1 橙色、2 浅绿色、3 浅蓝色 */
	public int getHandoutBackground() {
		// Defaults to 0 (white).
		return AppPreference.getInstance().readInt("handout_background", 0);
	}

	public void setHandoutBackground(int color) {
		AppPreference.getInstance().writeInt("handout_background", color);
	}

	/** 附近学员对这个用户是否已打开（同 isNearbyUserEnabled） */
	public boolean isNearbyOpen(String uid) {
		return isNearbyUserEnabled(uid);
	}

	/** 用户头像的地址（上传成功后记下），没有时为空 */
	public String getAvatarUrl(String uid) {
		// Per-user key. Returns "" when no URL was recorded for this uid.
		return AppPreference.getInstance().readString("avatar_url_" + uid, "");
	}

	/** 记下这个用户的助教新留言数（空串：已看过） */
	public void saveMsgCount(String uid, String count) {
		// The count is kept as the caller's string. An empty string marks the messages as seen.
		AppPreference.getInstance().writeString("customer_msg_count_" + uid, count);
	}

	/** 课件的激活文件（导入课件包、旧的下载列表向服务器取），没有时为空串 */
	public String getCwareFile(String cwId) {
		// Per-courseware key, e.g. cwId "55" reads "cware_file_55". Returns "" when absent.
		return AppPreference.getInstance().readString("cware_file_" + cwId, "");
	}

	public void setCwareFile(String cwId, String file) {
		AppPreference.getInstance().writeString("cware_file_" + cwId, file);
	}
}
