/*
 * Static, mutable SDK environment values. The Build fields are captured once when the class loads,
 * and defaultKey stays null until SdkManager sets it.
 */
package com.common.util;

import android.content.Context;
import android.os.Build;

/**
 * 加速 SDK 的常量和运行环境（应用名、包名、密钥由 SdkManager 从设置文件填入）
 */
public class SdkConfig {
	public static String sdkVersion = "1.0";
	public static String sdkPlatform = "android";
	/** 网络类型的描述 */
	public static String netFast = "wifi";
	public static String netFastAlt = "4g";
	public static String netMedium = "3g";
	public static String netSlow = "2g";
	/**
	 * netType starts equal to netFast, that is "wifi".
	 */
	public static String netType = netFast;
	public static String osVersion = Build.VERSION.RELEASE;
	public static String deviceModel = Build.MODEL;
	public static String deviceVendor = Build.MANUFACTURER;
	public static String defaultKey;
	public static String appName = "";
	public static String appPackage = "";

	/** 代理状态在默认 SharedPreferences 里的键（每个应用一个） */
	public static String getProxyStateKey(Context context) {
		// One key per package, so package a.b gives fsdk_proxy_state_a.b.
		return "fsdk_proxy_state_" + context.getPackageName();
	}
}
