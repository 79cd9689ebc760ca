/*
 * Holds the app id given by SdkManager. The version and name are read from SdkConfig statics on
 * each call.
 */
package com.common.core;

import com.common.util.SdkConfig;

/** SDK 版本和所服务的应用 */
public class SdkInfo {
	private final String appId;

	SdkInfo(String appId) {
		this.appId = appId;
	}

	public String getSdkVersion() {
		return SdkConfig.sdkVersion;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return SdkConfig.appName;
	}
}
