/*
 * Gives purchase pages the same static login getters as the main app config, and each one forwards
 * to it. The eagerly created instance's only method stores the chosen course-edu id in
 * AppPreference under courseEduId, which getCourseEduId reads back.
 */
package com.obdera.chinaacc.phone.app.config;

/**
 * 选课购买页面读的登录状态：应用的登录状态在 chinalawedu 的 AppConfig
 */
public class AppConfig {

	public static String getUid() {
		return com.obdera.chinalawedu.phone.app.config.AppConfig.getUid();
	}

	public static String getSid() {
		return com.obdera.chinalawedu.phone.app.config.AppConfig.getSid();
	}

	public static String getUserName() {
		return com.obdera.chinalawedu.phone.app.config.AppConfig.getUserName();
	}

	public static boolean isLogin() {
		return com.obdera.chinalawedu.phone.app.config.AppConfig.isLogin();
	}

	/** 选课列表是否显示课程的适用考期 */
	public static boolean isExamPeriodShown() {
		// Constant, so exam periods are always shown.
		return true;
	}

	private static final AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	/** 选中的专业（科目模式下所点科目的专业），订单页面随 courseEduID 发出 */
	public void setCourseEduId(String courseEduId) {
		com.obdera.chinaacc.phone.app.preference.AppPreference.getInstance().writeString("courseEduId", courseEduId);
	}
}
