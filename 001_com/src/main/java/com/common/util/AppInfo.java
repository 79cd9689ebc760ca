package com.common.util;

/** 使用 SDK 的应用的版本和渠道（SdkManager 创建时填入） */
public class AppInfo {
	public static String appVersion = "";
	public static String appChannel = "";
}
