/*
 * Joins the courseapi and INFO_DETAIL properties as plain text, then appends id and version as
 * encoded query parameters. A missing property appears as "null" in the address.
 */
package com.obdera.acc.classroom.sdk;

import android.net.Uri;

import com.obdera.frame.config.ConfigManager;

import java.util.Properties;

/**
 * 资讯的地址（不是网络检查）：courseapi + INFO_DETAIL ?id=&version=，应答为资讯正文的 HTML
 */
public class NetUtil {

	public static String getInforUrl(String id, String versionName) {
		Properties p = ConfigManager.getInstance().getProperties();
		return Uri.parse(p.getProperty("courseapi") + p.getProperty("INFO_DETAIL")).buildUpon()
				.appendQueryParameter("id", id).appendQueryParameter("version", versionName).build().toString();
	}
}
