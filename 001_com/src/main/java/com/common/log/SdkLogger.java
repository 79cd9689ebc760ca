/*
 * Process-wide singleton that formats each entry as type|title|msg. It sends the entry to logcat
 * once enableConsole is called and to a file once one is opened, and both can be active together.
 * mode is only stored and returned, and write never consults it. Every state change and write uses
 * the object's lock, so the writer is never swapped during a write.
 */
package com.common.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * SDK 的日志：按服务器下发的方式写到控制台（logcat）或文件
 */
public class SdkLogger {
	public static final int MODE_OFF = 0;
	public static final int MODE_CONSOLE = 1;
	public static final int MODE_STAT_FILE = 2;
	public static final int MODE_TEST_FILE = 3;

	public static final int TYPE_PROXY_API = 1;
	public static final int TYPE_PROXY_INIT_ERROR = 2;
	public static final int TYPE_PROXY_CHANGE = 3;
	public static final int TYPE_PROXY_CHECK = 4;
	public static final int TYPE_PROXY_CONNECT_ERROR = 5;
	public static final int TYPE_AUTH = 6;
	public static final int TYPE_USE_PROXY = 7;

	private static final String TAG = "fsdk";
	private static SdkLogger instance;

	private int mode = MODE_OFF;
	private boolean console;
	private Writer file;

	public static synchronized SdkLogger getInstance() {
		if (instance == null) {
			instance = new SdkLogger();
		}
		return instance;
	}

	public synchronized int getMode() {
		return mode;
	}

	public synchronized void setMode(int mode) {
		this.mode = mode;
	}

	public synchronized void enableConsole() {
		console = true;
	}

	/**
	 * The stat log appends to an existing file, while the test log truncates it.
	 */
	public void openStatLog(String path) {
		open(path, true);
	}

	public void openTestLog(String path) {
		open(path, false);
	}

	private synchronized void open(String path, boolean append) {
		try {
			// Any earlier writer is closed first, so only one file is open at a time. If opening
			// fails, file output stops but console output continues.
			if (file != null) {
				file.close();
			}
			file = new FileWriter(path, append);
		} catch (IOException e) {
			Log.w(TAG, "cannot open log " + path + ": " + e.getMessage());
			file = null;
		}
	}

	public void debug(int type, String title, String msg) {
		write(Log.DEBUG, type, title, msg);
	}

	public void warn(int type, String title, String msg) {
		write(Log.WARN, type, title, msg);
	}

	public void error(int type, String title, String msg) {
		write(Log.ERROR, type, title, msg);
	}

	private synchronized void write(int priority, int type, String title, String msg) {
		String line = type + "|" + title + "|" + msg;
		if (console) {
			Log.println(priority, TAG, line);
		}
		if (file != null) {
			try {
				// Each file line gets the current epoch milliseconds as a prefix and is flushed at
				// once, so 7|title|msg becomes <millis>|7|title|msg.
				file.write(System.currentTimeMillis() + "|" + line + "\n");
				file.flush();
			} catch (IOException e) {
				Log.w(TAG, "cannot write log: " + e.getMessage());
				try {
					file.close();
				} catch (IOException ignored) {
				}
				file = null;
			}
		}
	}
}
