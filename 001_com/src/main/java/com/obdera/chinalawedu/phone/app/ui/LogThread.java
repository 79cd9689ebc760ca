/*
 * Background thread that resolves two hosts and writes each result into the activity's portal and
 * member fields. It then posts the log URL to the activity's handler for the UI thread to open.
 */
package com.obdera.chinalawedu.phone.app.ui;

import com.obdera.frame.config.ConfigManager;

import java.net.InetAddress;
import java.net.URL;

/**
 * 网络检测：解析课程服务器（portal）和会员服务器（member）的地址，记到页面上，
 * 再把带着结果的检测页地址（buildLogUrl）交给页面打开；服务器同时记下这次检测。
 */
class LogThread extends Thread {
	private static final String MEMBER_HOST = "member.portal.example";

	private final NetWorkActivity activity;

	LogThread(NetWorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Starts out as the member host, so a missing or malformed courseapi value means that host
		// is tested twice.
		String portalHost = MEMBER_HOST;
		try {
			portalHost = new URL(ConfigManager.getInstance().getProperties().getProperty("courseapi")).getHost();
		} catch (Exception e) {
			// 没有配置课程服务器时只测会员服务器
		}
		activity.portal = resolve(portalHost);
		activity.member = resolve(MEMBER_HOST);
		// Both fields are set before buildLogUrl is called, so the URL is built only after both
		// lookups have finished.
		activity.handler.sendMessage(activity.handler.obtainMessage(NetWorkHandler.LOG_URL, activity.buildLogUrl()));
	}

	/** 主机名和解析到的地址，如 "127.0.0.1(127.0.0.1)"；解析不了时写“无法解析” */
	private static String resolve(String host) {
		try {
			return host + "(" + InetAddress.getByName(host).getHostAddress() + ")";
		} catch (Exception e) {
			return host + "(无法解析)";
		}
	}
}
