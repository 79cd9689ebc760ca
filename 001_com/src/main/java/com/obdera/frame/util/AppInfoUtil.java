package com.obdera.frame.util;

import android.content.Context;

import com.obdera.frame.config.ConfigManager;
import com.obdera.lib.crypto.MD5;

import java.util.Date;

/**
 * 接口请求共用的应用信息参数和签名
 */
public class AppInfoUtil {

	/**
	 * 应用信息的查询参数：appkey、platformSource=1、version、time（当天日期，签名也用它）
	 */
	public static String getQueryParam(Context context) {
		return "appkey=" + PhoneUtil.getAppKey(context) + "&platformSource=1&version=" + AppUtil.getVersionName(context)
				+ "&time=" + DateUtil.getString(new Date());
	}

	/** 同 getQueryParam（学习报告接口用） */
	public static String getAppInfo(Context context) {
		return getQueryParam(context);
	}

	/**
	 * 上面参数的签名：MD5(appkey + "1" + version + time + PERSONAL_KEY)
	 */
	public static String getQueryToken(Context context) {
		String key = ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY", "");
		return MD5.getMD5(PhoneUtil.getAppKey(context) + "1" + AppUtil.getVersionName(context)
				+ DateUtil.getString(new Date()) + key);
	}

	/** 同 PhoneUtil.getVersionName */
	public static String getVersionName(Context context) {
		return PhoneUtil.getVersionName(context);
	}
}
