package com.obdera.frame.util;

import android.content.Context;

import com.obdera.frame.config.ConfigManager;

import java.util.Properties;

/**
 * 设置文件中组合出来的地址
 */
public class ConfigUtil {

	/** 播放服务器列表的地址：courseapi + COURSE_IPLIST_URL */
	public static String getIpListUrl(Context context) {
		Properties properties = ConfigManager.getInstance().getProperties();
		return properties.getProperty("courseapi", "") + properties.getProperty("COURSE_IPLIST_URL", "");
	}
}
