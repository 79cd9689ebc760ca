/*
 * Formats a duration in seconds as clock text. For example 3725 gives "1:02:05" and 65 gives
 * "01:05": hours are unpadded, minutes and seconds take two digits.
 */
package com.obdera.frame.util;

import java.util.Locale;

/**
 * 时长显示
 */
public class TimeUtil {

	/** 秒数显示成 mm:ss，满一小时为 h:mm:ss；负数按 0 */
	public static String formatSeconds(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}
}
