package com.obdera.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

	public static boolean detectAvailable(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/** 当前活动的网络，没有时为 null */
	public static NetworkInfo getNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 有连上的网络 */
	public static boolean isConnected(Context context) {
		return detectAvailable(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return detectAvailable(context);
	}

	public static boolean isNetConnected(Context context) {
		return detectAvailable(context);
	}

	/** 连着的 WIFI 的信号强度（dBm）；没有 WIFI 时为 -127 */
	public static int getWifiRssi(Context context) {
		if (!isWifi(context)) {
			return -127;
		}
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifi == null || wifi.getConnectionInfo() == null ? -127 : wifi.getConnectionInfo().getRssi();
	}

	/** 连着的是 WIFI */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 同 isWifi */
	public static boolean isWifiConnected(Context context) {
		return isWifi(context);
	}

	/** 连着的是手机网络（流量） */
	public static boolean isMobile(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** 同 isNetworkAvailable */
	public static boolean isNetAvailable(Context context) {
		return isNetworkAvailable(context);
	}
}
