/*
 * Decides whether the question feature is open: the user must be logged in and have bought the
 * current subject.
 */
package com.obdera.chinalawedu.phone.faq.util;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.DownloadServiceUtil;

/**
 * 答疑的开关
 */
public class FaqUtil {

	/** 答疑对当前用户开着：已登录并买了当前科目的课程 */
	public static boolean isEnabled() {
		return AppConfig.isLogin() && DownloadServiceUtil.isBought(AppConfig.getSubjectId(), AppConfig.getUid());
	}
}
