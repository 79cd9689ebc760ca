/*
 * Reads the download options. Multi-thread and unzip come from the private download_settings
 * preferences, and Wi-Fi only comes from AccountManager. This class only reads these values.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 下载设置（“我的-设置-下载设置”）：多线程下载、下载后解压、仅在 Wi-Fi 下下载。
 */
public class DownloadSettings {
	private static final String PREFS = "download_settings";
	private static final String KEY_MULTI_THREAD = "multiThread";
	private static final String KEY_UNZIP = "unzip";

	private static SharedPreferences prefs() {
		return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 是否多线程下载，默认否 */
	public static boolean isMultiThread() {
		// A missing key counts as false.
		return prefs().getBoolean(KEY_MULTI_THREAD, false);
	}

	/** 下载的 zip 是否解压，默认是 */
	public static boolean isUnzipEnabled() {
		return prefs().getBoolean(KEY_UNZIP, true);
	}

	/** 是否仅在 Wi-Fi 下下载：设置页的那一项（AccountManager），默认是 */
	public static boolean isWifiOnly() {
		return com.obdera.chinalawedu.phone.app.account.AccountManager.getInstance().isWifiOnly();
	}
}
