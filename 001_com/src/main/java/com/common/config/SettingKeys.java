/*
 * Constants shared by the settings page and the SDK code. The policy numbers are compared in
 * SdkSettings.isProxyEnabled, where only POLICY_NO_ACCELERATE turns the proxy off.
 */
package com.common.config;

/**
 * 加速 SDK 设置页（res/xml/sdk_setting.xml）的键和取值
 */
public class SettingKeys {
	public static final String LOG_KEY = "log_setting";
	public static final String UPLOAD_KEY = "upload_setting";
	public static final String LEVEL_KEY = "level_setting";

	/** 图片压缩等级 */
	public static final String LEVEL_HIGH = "high";
	public static final String LEVEL_MEDIUM = "medium";
	public static final String LEVEL_LOW = "low";

	/** 调度策略（policy_setting 存的是这些数字的文本） */
	public static final int POLICY_NO_ACCELERATE = 0;
	public static final int POLICY_ACCELERATE = 1;
	public static final int POLICY_RANDOM = 2;
}
