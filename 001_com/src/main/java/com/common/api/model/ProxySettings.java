/*
 * Reads each setting from the wrapped JSON at call time. When a key is missing or has the wrong
 * type, the getter uses the fallback written in it.
 */
package com.common.api.model;

import org.json.JSONObject;

/** 代理配置接口下发的 SDK 设置（应答的 settings） */
public class ProxySettings {
	private final JSONObject json;

	public ProxySettings(JSONObject json) {
		this.json = json;
	}

	public boolean isLog() {
		return json.optBoolean("log");
	}

	public boolean isUpload() {
		return json.optBoolean("upload");
	}

	public int getUploadInterval() {
		return json.optInt("uploadInterval", 600);
	}

	public int getSampleRate() {
		return json.optInt("sampleRate", 10);
	}

	public int getTimeout() {
		return json.optInt("timeout", 15);
	}

	public String getSpeedLevel() {
		return json.optString("speedLevel");
	}

	public String getChannel() {
		return json.optString("channel");
	}

	public String getImgCompress() {
		return json.optString("imgCompress", "0");
	}

	public boolean isProxy() {
		// proxy defaults to true, so a reply without the key keeps the proxy on. log and upload
		// default to false.
		return json.optBoolean("proxy", true);
	}

	public int getLogMode() {
		return json.optInt("logMode", 0);
	}
}
