package com.common.config;

/** SDK 存在默认 SharedPreferences 里的键 */
public class PreferenceKeys {
	/** 服务器下发的日志方式（SdkLogger.MODE_*） */
	public static final String logModeKey = "fsdk_log_mode";
}
