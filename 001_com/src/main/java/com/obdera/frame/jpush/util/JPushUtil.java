/*
 * Lazy singleton that passes alias, tag and receive-time settings to JPushInterface, always with
 * the application context.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送的别名、标签和接收时段
 */
public class JPushUtil {

	private static JPushUtil instance;

	public static synchronized JPushUtil getInstance() {
		if (instance == null) {
			instance = new JPushUtil();
		}
		return instance;
	}

	/** 以用户 uid 为别名，连同标签一起注册到推送服务 */
	public void setAliasAndTags(Context context, String alias, Set<String> tags) {
		// A null alias is sent as an empty string.
		JPushInterface.setAliasAndTags(context.getApplicationContext(), alias == null ? "" : alias, tags);
	}

	/** 每天 startHour 到 endHour 点之间接收推送（一周七天） */
	public void setPushTime(Context context, int startHour, int endHour) {
		// Days 0 through 6 cover the whole week, so the hour window applies every day.
		Set<Integer> days = new HashSet<Integer>();
		for (int day = 0; day < 7; day++) {
			days.add(day);
		}
		JPushInterface.setPushTime(context.getApplicationContext(), days, startHour, endHour);
	}
}
