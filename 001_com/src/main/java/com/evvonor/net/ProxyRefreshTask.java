/*
 * Each time the Timer fires, calls fetchProxyConfig on the Timer's own thread.
 */
package com.evvonor.net;

import java.util.TimerTask;

/** 到时间后重新取一次代理配置 */
class ProxyRefreshTask extends TimerTask {
	private final FastProxy proxy;

	ProxyRefreshTask(FastProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public void run() {
		proxy.fetchProxyConfig();
	}
}
