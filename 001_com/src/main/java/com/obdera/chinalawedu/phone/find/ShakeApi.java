package com.obdera.chinalawedu.phone.find;

import android.net.Uri;

import com.obdera.frame.config.ConfigManager;

import java.util.Properties;

/**
 * 摇一摇接口地址
 */
public class ShakeApi {

	/**
	 * 摇一摇: courseapi + SHAKE_INTERFACE ?uid=&vipFlag=&siteID=&version=&platformSource=1
	 */
	public static String getShakeUrl(String uid, String vipFlag, String siteId, String versionName) {
		Properties properties = ConfigManager.getInstance().getProperties();
		String base = properties.getProperty("courseapi") + properties.getProperty("SHAKE_INTERFACE");
		return Uri.parse(base).buildUpon()
				.appendQueryParameter("uid", uid == null ? "" : uid)
				.appendQueryParameter("vipFlag", vipFlag == null ? "" : vipFlag)
				.appendQueryParameter("siteID", siteId)
				.appendQueryParameter("version", versionName == null ? "" : versionName)
				.appendQueryParameter("platformSource", "1")
				.build().toString();
	}
}
