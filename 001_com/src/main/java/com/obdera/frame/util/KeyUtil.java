package com.obdera.frame.util;

import android.content.Context;
import android.provider.Settings;

import com.obdera.lib.crypto.MD5;

/**
 * 设备相关的密钥
 */
public class KeyUtil {

	/** 设备的ANDROID_ID */
	public static String getKeyAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 本机的加密密钥（下载视频加密用）：ANDROID_ID 加包名的 MD5
	 */
	public static String getKey(Context context) {
		String androidId = getKeyAndroidId(context);
		return MD5.getMD5((androidId == null ? "" : androidId) + context.getPackageName());
	}
}
