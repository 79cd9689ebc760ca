/*
 * Holds the effective SDK values, starting from the same fallbacks that ProxySettings uses. Every
 * method locks the object, so apply replaces all server values at once with respect to any getter.
 */
package com.common.config;

import com.common.api.model.ProxySettings;

/**
 * SDK 当前生效的设置：服务器下发的（apply）加上设置页选的调度策略
 */
public class SdkSettings {
	private boolean logEnabled = false;
	private boolean uploadEnabled = false;
	private int uploadInterval = 600;
	private int sampleRate = 10;
	private int timeout = 15;
	private String speedLevel = "";
	private String channel = "";
	private String imgCompress = "0";
	private boolean proxyEnabled = true;
	/**
	 * -1 matches none of the SettingKeys policies, so until setPolicy is called only the server's
	 * proxy flag decides isProxyEnabled.
	 */
	private int policy = -1;

	/** 用服务器下发的设置；null 时不变 */
	public synchronized void apply(ProxySettings s) {
		if (s == null) {
			return;
		}
		logEnabled = s.isLog();
		uploadEnabled = s.isUpload();
		uploadInterval = s.getUploadInterval();
		sampleRate = s.getSampleRate();
		timeout = s.getTimeout();
		speedLevel = s.getSpeedLevel();
		channel = s.getChannel();
		imgCompress = s.getImgCompress();
		// apply never touches policy, and it does not copy the server's log mode.
		proxyEnabled = s.isProxy();
	}

	public synchronized void setPolicy(int policy) {
		this.policy = policy;
	}

	public synchronized boolean isLogEnabled() {
		return logEnabled;
	}

	public synchronized boolean isUploadEnabled() {
		return uploadEnabled;
	}

	/** 不加速的策略下不走代理 */
	public synchronized boolean isProxyEnabled() {
		// With proxyEnabled true, policy 0 gives false, while 1, 2 or -1 give true.
		return proxyEnabled && policy != SettingKeys.POLICY_NO_ACCELERATE;
	}

	public synchronized int getUploadInterval() {
		return uploadInterval;
	}

	public synchronized int getSampleRate() {
		return sampleRate;
	}

	public synchronized int getTimeout() {
		return timeout;
	}

	public synchronized String getSpeedLevel() {
		return speedLevel;
	}

	public synchronized String getChannel() {
		return channel;
	}

	public synchronized String getImgCompress() {
		return imgCompress;
	}
}
