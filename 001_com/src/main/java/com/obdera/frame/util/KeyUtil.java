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

	/** 网页接口（机考系统）签名用的密钥：设置项 PERSONAL_KEY */
	public static String getKey() {
		return com.obdera.frame.config.ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY");
	}

	/** 设备密钥（课堂播放器加密、解密已下载的视频用），与 getKey 相同 */
	public static String getDeviceKey(Context context) {
		return getKey(context);
	}
}
