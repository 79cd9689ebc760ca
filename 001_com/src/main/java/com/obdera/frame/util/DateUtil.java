package com.obdera.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	/** yyyy-MM-dd HH:mm:ss */
	public static String getDateString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	/** yyyy-MM-dd */
	public static String getString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** yyyy-MM-dd HH:mm:ss，接口请求里的 time 参数（也参与 pkey 签名） */
	public static String format(Date date) {
		return getDateString(date);
	}

	/** 现在的时间，yyyy-MM-dd HH:mm:ss（记下载时间用） */
	public static String getCurrentTime() {
		return getDateString(new Date());
	}

	/** 同 format */
	public static String formatDate(Date date) {
		return format(date);
	}

	/** stamp（毫秒数）距今是否已超过 days 天；没有时间或读不出也算过期 */
	public static boolean isExpired(int days, String stamp) {
		try {
			return isExpired(days, Long.parseLong(stamp));
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** time（毫秒数）距今是否已超过 days 天；在将来的也算过期 */
	public static boolean isExpired(int days, long time) {
		long elapsed = System.currentTimeMillis() - time;
		return elapsed < 0 || elapsed > days * 24L * 60 * 60 * 1000;
	}
}
