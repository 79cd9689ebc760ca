package com.obdera.frame.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obdera.frame.config.Preference;

import java.util.UUID;

/**
 * 手机和应用信息
 */
public class PhoneUtil {

	/** 清单中 meta-data "appkey" 的值 */
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? "" : info.metaData.getString("appkey", "");
		} catch (Exception e) {
			return "";
		}
	}

	/** IMEI，没有权限或取不到时为空串 */
	public static String getDeviceID(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getBrandModel(Context context) {
		return Build.BRAND + " " + Build.MODEL;
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** 设备号，取不到时用 ANDROID_ID */
	public static String getDeviceId(Context context) {
		String id = getDeviceID(context);
		if (TextUtils.isEmpty(id)) {
			id = getAndroidID(context);
		}
		return id == null ? "" : id;
	}

	public static String getVersionName(Context context) {
		return getVerName(context);
	}

	/**
	 * 客户端信息：系统版本;品牌型号;分辨率;应用版本
	 */
	public static String getClientInfo(Context context) {
		return "Android " + getPhoneVersion(context) + ";" + getBrandModel(context) + ";" + getResolution(context) + ";"
				+ getVerName(context);
	}

	/**
	 * 本机安装的唯一标识：第一次调用时生成，之后从 Preference 读出
	 */
	public static synchronized String getUuid(Context context) {
		Preference preference = Preference.getInstance();
		String uuid = preference.readString("uuid", "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			preference.writeString("uuid", uuid);
		}
		return uuid;
	}

	/** 检查更新要带的参数：应用的 appkey，没有时不检查 */
	public static String getUpdateParam(Context context) {
		return getAppKey(context);
	}

	/** 当前连着的网络类型（WIFI、MOBILE…），没有连着的网络时为空串 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (!TextUtils.isEmpty(info.getTypeName())) {
			return info.getTypeName();
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	/** 中国大陆手机号：1 开头的 11 位数字，第二位 3-9 */
	public static boolean isMobileNumber(String number) {
		return number != null && number.matches("1[3-9]\\d{9}");
	}

	/** 同 getVersionName */
	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}
}
