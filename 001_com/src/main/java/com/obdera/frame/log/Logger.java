/*
 * Static wrapper around android.util.Log. warn and error also append a timestamped line to an
 * optional log file, and showLogs displays the end of that file in a dialog. The file is shared
 * state: setLogFile sets it, and each write and each showLogs reads it.
 */
package com.obdera.frame.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出；设置了日志文件时，错误和警告也追加写到文件里
 */
public class Logger {

	/**
	 * Copied into a local before use, so a concurrent setLogFile cannot switch files partway
	 * through a write.
	 */
	private static File logFile;

	/** 错误和警告追加写入的文件，null 表示不写文件 */
	public static void setLogFile(File file) {
		logFile = file;
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
		write("W", tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
		write("E", tag, msg);
	}

	/**
	 * Synchronized so that concurrent calls append whole lines. The file is opened in append mode
	 * and closed on every call, and a failure is only logged, never thrown.
	 */
	private static synchronized void write(String level, String tag, String msg) {
		File file = logFile;
		if (file == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			// Each line holds the time, the level letter W or E, the tag and the message.
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (Exception e) {
			Log.e("Logger", "写日志失败", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 在对话框里显示日志文件的内容（最后 8000 字），没有日志时说明 */
	public static void showLogs(android.content.Context context) {
		String text = "暂无日志";
		File file = logFile;
		// If the file is unset or empty, the dialog shows the no-logs text.
		if (file != null && file.length() > 0) {
			try {
				byte[] all = java.nio.file.Files.readAllBytes(file.toPath());
				text = new String(all, "UTF-8");
				// Keeps only the last 8000 characters; a 10000-character log shows characters 2000
				// to 9999.
				if (text.length() > 8000) {
					text = text.substring(text.length() - 8000);
				}
			} catch (Exception e) {
				text = "读日志失败：" + e.getMessage();
			}
		}
		// AlertDialog needs a context that can show a window, such as an activity, and a call on
		// the main thread.
		new android.app.AlertDialog.Builder(context).setTitle("日志").setMessage(text).setPositiveButton("关闭", null).show();
	}
}
