/*
 * Returns the current user's uid straight from AppConfig.
 */
package com.obdera.frame.util;

import android.content.Context;

import com.obdera.chinalawedu.phone.app.config.AppConfig;

/**
 * 当前登录用户
 */
public class UserUtil {

	/** 登录用户的 uid，未登录为空 */
	public static String getUid(Context context) {
		return AppConfig.getUid();
	}
}
