package com.obdera.frame.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备相关的密钥
 */
public class KeyUtil {

	/** 设备的ANDROID_ID */
	public static String getKeyAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
