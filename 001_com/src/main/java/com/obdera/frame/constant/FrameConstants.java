/*
 * Static values set at startup, plus getClientId, which never returns null.
 */
package com.obdera.frame.constant;

import android.text.TextUtils;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.PhoneUtil;

/**
 * 框架的全局常量和运行时设定的值
 */
public class FrameConstants {

	/** SD 卡上的应用根目录（绝对路径），由 BaseApplication.initEnvironment 设置 */
	public static String rootPath = "";

	/** 应用版本名，启动时设置 */
	public static String versionName = "";

	/**
	 * 客户端标识：设备号，取不到时用 ANDROID_ID
	 */
	public static String getClientId() {
		if (BaseApplication.context == null) {
			return "";
		}
		// Falls back to ANDROID_ID only when the device id is null or empty; a null result becomes
		// an empty string.
		String id = PhoneUtil.getDeviceID(BaseApplication.context);
		if (TextUtils.isEmpty(id)) {
			id = PhoneUtil.getAndroidID(BaseApplication.context);
		}
		return id == null ? "" : id;
	}
}
