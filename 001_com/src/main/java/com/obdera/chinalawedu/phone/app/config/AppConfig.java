/*
 * Static store over AppPreference for the current user, login state and the chosen subject and
 * course. String values go through read and write, so a missing value and a null value both come
 * back as "". A singleton instance adds app-level settings such as the filter words, the badge
 * state and the font size. Several getters are aliases that return the same stored value:
 * getUserId, isLoggedIn, isPurchased, getSessionId, getSessionKey and getCode.
 */
package com.obdera.chinalawedu.phone.app.config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.obdera.chinalawedu.phone.app.prefs.AppPreference;
import com.obdera.chinalawedu.phone.app.service.SettingService;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.AnalysisParam;

/**
 * 当前用户、登录状态和正在学习的科目/课程。
 * 都存在 AppPreference 里，应用重启后还在（启动页据此恢复或清除登录）。
 */
public class AppConfig {

	/**
	 * Preference keys. Changing a key's value leaves what earlier installs stored under the old
	 * name unread.
	 */
	private static final String KEY_UID = "uid";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_LOGIN = "login";
	private static final String KEY_SESSION_VALID = "session_valid";
	private static final String KEY_SID = "sid";
	private static final String KEY_LOGIN_KEY = "login_key";
	private static final String KEY_LOGIN_PASSWORD = "login_password";
	private static final String KEY_SUBJECT_ID = "subject_id";
	private static final String KEY_SUBJECT_NAME = "subject_name";
	private static final String KEY_BOARD_ID = "board_id";
	private static final String KEY_CHAPTER_PACKAGE_ID = "chapter_package_id";
	private static final String KEY_COURSE_ID = "course_id";
	private static final String KEY_COURSE_NAME = "course_name";
	private static final String KEY_COURSE_BOUGHT = "course_bought";
	private static final String KEY_SPECIAL_COURSE = "special_course";
	private static final String KEY_MAJOR_ID = "major_id";
	private static final String KEY_VIP_FLAG = "vip_flag";

	/** 小于这个高度（dp）的屏幕用紧凑布局 */
	private static final int COMPACT_HEIGHT_DP = 640;

	/**
	 * Fetched on every call rather than cached.
	 */
	private static AppPreference prefs() {
		return AppPreference.getInstance();
	}

	/**
	 * Missing keys read as "", so callers should test for an empty string, not null.
	 */
	private static String read(String key) {
		return prefs().readString(key, "");
	}

	/**
	 * Null is stored as "", so a cleared value and one never set read the same.
	 */
	private static void write(String key, String value) {
		prefs().writeString(key, value == null ? "" : value);
	}

	// 用户

	public static String getUid() {
		return read(KEY_UID);
	}

	public static void setUid(String uid) {
		// Also changes the key that getTimeKey builds.
		write(KEY_UID, uid);
	}

	/** 同 getUid */
	public static String getUserId() {
		return getUid();
	}

	/** 应用的版本名（下载记录里记下） */
	public static String getAppVersion() {
		return com.obdera.frame.util.AppUtil.getVersionName(BaseApplication.getInstance());
	}

	public static String getUserName() {
		return read(KEY_USER_NAME);
	}

	public static void setUserName(String userName) {
		write(KEY_USER_NAME, userName);
	}

	/** 会员标志，"0" 为普通用户 */
	public static String getVipFlag() {
		// Read directly so the default is "0" instead of the "" that read would give.
		return prefs().readString(KEY_VIP_FLAG, "0");
	}

	// 登录状态

	public static boolean isLogin() {
		return prefs().readBoolean(KEY_LOGIN, false);
	}

	/** 快捷登录（本应用只有帐号密码登录，没有快捷登录） */
	public static boolean isQuickLogin() {
		return false;
	}

	/** 同 isLogin */
	public static boolean isLoggedIn() {
		return isLogin();
	}

	/** 当前课程已购买（试题收藏、提问等要求购买） */
	public static boolean isPaid() {
		// Written only by setCourseBought, so it stays false until that runs. isPurchased,
		// isFaqUnlocked and AccountManager.getBuyState follow this flag, and isFreeMode returns
		// its inverse.
		return prefs().readBoolean(KEY_COURSE_BOUGHT, false);
	}

	/** 同 isPaid */
	public static boolean isPurchased() {
		return isPaid();
	}

	/** 当前课程没有购买时只能试听（课程页不做题） */
	public static boolean isFreeMode() {
		return !isPaid();
	}

	/** 答疑已开通，同 isPaid */
	public static boolean isFaqUnlocked() {
		return isPaid();
	}

	/** 做题时不显示“显示答案”（设置项，默认显示） */
	public static boolean isAnswerHidden() {
		return prefs().readBoolean("answer_hidden", false);
	}

	/** 做题记录可与服务器同步（设置项，默认开） */
	public static boolean isSyncOpen() {
		return prefs().readBoolean("sync_open", true);
	}

	/** 学习报告用章元归集报告（偏好 zygj_enabled，默认关：用普通学习报告） */
	public static boolean isZygjEnabled() {
		return prefs().readBoolean("zygj_enabled", false);
	}

	public static void setLogin(boolean login) {
		// The flag that isLogin, isLoggedIn and AccountManager.isLogin all read.
		prefs().writeBoolean(KEY_LOGIN, login);
	}

	public static void setSessionValid(boolean valid) {
		prefs().writeBoolean(KEY_SESSION_VALID, valid);
	}

	public static String getSid() {
		return read(KEY_SID);
	}

	/** 下载用的主机（设置项 DOWNLOAD_DOMAIN），没设时为空串：下载地址不换主机 */
	public static String getDownloadDomain() {
		// Read from ConfigManager's properties, not from preferences, so nothing in this class
		// writes it.
		return com.obdera.frame.config.ConfigManager.getInstance().getProperties().getProperty("DOWNLOAD_DOMAIN", "");
	}

	public static void setSid(String sid) {
		write(KEY_SID, sid);
	}

	/** 同 getSid */
	public static String getSessionId() {
		return getSid();
	}

	public static void setLoginKey(String key) {
		write(KEY_LOGIN_KEY, key);
	}

	public static void setLoginPassword(String password) {
		write(KEY_LOGIN_PASSWORD, password);
	}

	// 科目和课程

	public static String getSubjectId() {
		return read(KEY_SUBJECT_ID);
	}

	public static void setSubjectId(String subjectId) {
		write(KEY_SUBJECT_ID, subjectId);
	}

	public static String getSubjectName() {
		return read(KEY_SUBJECT_NAME);
	}

	public static void setSubjectName(String subjectName) {
		write(KEY_SUBJECT_NAME, subjectName);
	}

	public static void setBoardId(String boardId) {
		write(KEY_BOARD_ID, boardId);
	}

	public static void setChapterPackageId(String chapterPackageId) {
		write(KEY_CHAPTER_PACKAGE_ID, chapterPackageId);
	}

	/** 当前课程 */
	public static String getCourseId() {
		return read(KEY_COURSE_ID);
	}

	public static String getCourseName() {
		return read(KEY_COURSE_NAME);
	}

	public static void setCourseId(String courseId) {
		write(KEY_COURSE_ID, courseId);
	}

	public static void setCourseName(String courseName) {
		write(KEY_COURSE_NAME, courseName);
	}

	/** 当前课程是否已购买 */
	public static void setCourseBought(boolean bought) {
		prefs().writeBoolean(KEY_COURSE_BOUGHT, bought);
	}

	/** 当前课程是否是专项课程 */
	public static void setSpecialCourse(boolean special) {
		prefs().writeBoolean(KEY_SPECIAL_COURSE, special);
	}

	/** 所选专业的编号（数字），没有时为空串 */
	public static void setMajorId(String majorId) {
		write(KEY_MAJOR_ID, majorId);
	}

	public static String getMajorId() {
		return read(KEY_MAJOR_ID);
	}

	/** 学科代码：当前所选专业的编号（答疑按它列课程） */
	public static String getCode() {
		// Returns the same value as getMajorId, so it is "" when no major has been chosen.
		return getMajorId();
	}

	// 界面

	/** 屏幕高度不到 640dp 时用紧凑布局 */
	public static boolean isCompactLayout() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// Dividing pixels by density gives dp. For example, 1280 px at density 2.0 is 640 dp and
		// not compact, while 1184 px at 2.0 is 592 dp and compact. heightPixels follows the
		// current orientation.
		return dm.heightPixels / dm.density < COMPACT_HEIGHT_DP;
	}

	// 应用级设置（实例方法）

	private static final AppConfig instance = new AppConfig();
	private static final String KEY_NEW_USER = "new_user";

	/**
	 * Created eagerly when the class loads, so it is never null.
	 */
	public static AppConfig getInstance() {
		return instance;
	}

	/** 分析模块的参数：启动时上传设备信息 */
	public AnalysisParam getAnalysisParam() {
		// Returns a new AnalysisParam on every call.
		return new AnalysisParam(BaseApplication.context, true);
	}

	/** 服务器下发的过滤词，"#"分隔（SettingService 取回） */
	public String getFilterWords() {
		// Returns the raw "#"-separated string, or "" when nothing has been fetched; the caller
		// does the splitting.
		return prefs().readString(SettingService.KEY_FILTER_WORDS, "");
	}

	public void setNewUser(boolean newUser) {
		prefs().writeBoolean(KEY_NEW_USER, newUser);
	}

	/** 只在 Wi-Fi 下播放和下载（设置项，见 AccountManager） */
	public boolean isWifiOnly() {
		// Delegates to AccountManager, so the setting is read from the one KEY_WIFI_ONLY entry.
		return com.obdera.chinalawedu.phone.app.account.AccountManager.getInstance().isWifiOnly();
	}

	/** 底栏的提示标记：0 还没看过，显示标记（默认） */
	public int getBadgeState() {
		return prefs().readInt("badge_state", 0);
	}

	/** 讲义字号：0 小、1 正常、2 较大、3 最大（默认 2） */
	public int getFontSize() {
		return prefs().readInt("paper_font_size", 2);
	}

	/** 当前用户“上次时间”的存储键 */
	public static String getTimeKey() {
		// Built from the current uid so each user gets a separate key. With no user stored, the
		// key is just "last_time_".
		return "last_time_" + getUid();
	}

	/** 标题前缀（各版本的应用在页面标题前加的字样），本应用没有 */
	public static String getTitlePrefix() {
		return "";
	}

	/** 同 getSid（助教留言用） */
	public static String getSessionKey() {
		return getSid();
	}
}
