/*
 * Parses the reply once. The proxies list is built eagerly in the constructor, while the other
 * fields are read from the kept JSONObject on each call.
 */
package com.common.api.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理配置接口的应答：{"code","msg","devid","refresh"(秒),"secret","proxies":[{"host","port"}],"settings":{...}}
 */
public class ProxyResult {
	private final JSONObject json;
	private final List<ProxyInfo> proxies = new ArrayList<ProxyInfo>();
	private final ProxySettings settings;

	public ProxyResult(String reply) throws JSONException {
		json = new JSONObject(reply);
		JSONArray list = json.optJSONArray("proxies");
		// A missing proxies array gives an empty list. An entry lacking host or a numeric port
		// throws JSONException out of the constructor.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			proxies.add(new ProxyInfo(p.getString("host"), p.getInt("port")));
		}
		// settings is null when the key is absent, and SdkSettings.apply treats that as no change.
		settings = json.optJSONObject("settings") == null ? null : new ProxySettings(json.optJSONObject("settings"));
	}

	public String getCode() {
		return json.optString("code");
	}

	public String getMessage() {
		return json.optString("msg");
	}

	public String getDeviceId() {
		return json.optString("devid");
	}

	public int getRefreshInterval() {
		// Falls back to 180 when refresh is missing or not numeric.
		return json.optInt("refresh", 180);
	}

	public String getAuthSecret() {
		return json.optString("secret");
	}

	public List<ProxyInfo> getProxies() {
		return proxies;
	}

	public ProxySettings getSettings() {
		return settings;
	}
}
