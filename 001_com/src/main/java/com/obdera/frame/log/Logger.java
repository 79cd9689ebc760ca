package com.obdera.frame.log;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
