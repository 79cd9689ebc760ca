/*
 * Fetches the filter-word setting when run, typically off the main thread since the GET is made
 * directly. It signs the app key and current time, and when the reply code is "1" stores
 * filterwords in AppPreference under KEY_FILTER_WORDS. Any failure leaves the stored value as it
 * was, including a missing or unparsable reply.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.content.Context;

import com.obdera.frame.config.ConfigManager;
import com.obdera.chinalawedu.phone.app.prefs.AppPreference;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.lib.crypto.MD5;
import com.obdera.lib.http.HttpUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 启动时取应用配置（过滤词），存到 Preference 供下次启动使用
 */
public class SettingService implements Runnable {

	public static final String KEY_FILTER_WORDS = "filter_words";

	private final Context context;

	public SettingService(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Properties properties = ConfigManager.getInstance().getProperties();
		String appkey = PhoneUtil.getAppKey(context);
		String time = DateUtil.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", appkey);
		params.put("time", time);
		// Missing config keys fall back to empty strings here, so the URL and signature are still
		// built instead of containing nulls.
		params.put("pkey", MD5.getMD5(appkey + time + properties.getProperty("PERSONAL_KEY", "")));
		String json = HttpUtil.getWithString(properties.getProperty("courseapi", "")
				+ properties.getProperty("SETTING_INTERFACE", ""), params);
		try {
			JSONObject reply = new JSONObject(json);
			if ("1".equals(reply.optString("code"))) {
				// optString gives an empty string when filterwords is absent, so an accepted reply
				// without it clears the stored words.
				AppPreference.getInstance().writeString(KEY_FILTER_WORDS, reply.optString("filterwords"));
			}
		} catch (Exception e) {
			// 取不到配置时沿用上次的
		}
	}
}
