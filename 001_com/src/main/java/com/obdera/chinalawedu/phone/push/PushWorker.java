/*
 * HTTP client for the push server. register sends the stored username, saves the one the server
 * returns, marks the session registered and starts a single-thread poller. The poller calls fetch
 * at once and then again a fixed delay after each call ends, turning each returned notification
 * into a broadcast. stop shuts the poller down, and startPolling calls it first, so at most one
 * poller runs.
 */
package com.obdera.chinalawedu.phone.push;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.config.ConfigManager;
import com.obdera.lib.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 推送服务器的客户端（HTTP）：
 * 登记 PUSH_REGISTER ?username=，返回 {"code":1,"username":..}（没有用户名时由服务器分配）；
 * 之后每隔 PUSH_POLL_SECONDS 秒取新消息 PUSH_FETCH ?username=，返回 {"code":1,"notifications":[{"id","apiKey","title","message","uri"}]}，
 * 每条发出广播 包名 + ".push.SHOW_NOTIFICATION"（通知栏显示，系统消息存本机）。地址都在 pushapi 下。
 */
final class PushWorker {
	private static final String logTag = LogTags.forClass(PushWorker.class);

	private final Context context;
	private final NotificationService service;
	private ScheduledExecutorService poller;

	PushWorker(Context context, NotificationService service) {
		this.context = context;
		this.service = service;
	}

	/**
	 * The address is the pushapi base plus the path stored under key, with the username
	 * URL-encoded in UTF-8.
	 */
	private static String url(String key, String username) throws Exception {
		return ConfigManager.getInstance().getProperties().getProperty("pushapi")
				+ ConfigManager.getInstance().getProperties().getProperty(key) + "?username="
				+ URLEncoder.encode(username, "UTF-8");
	}

	private static JSONObject get(String url) throws Exception {
		return new JSONObject(HttpUtil.getWithString(url, null));
	}

	/** 登记（在执行器线程上）；成功后开始定时取消息 */
	void register() {
		try {
			// An empty username on first use asks the server to assign one.
			String username = service.getPrefs().getString("XMPP_USERNAME", "");
			JSONObject reply = get(url("PUSH_REGISTER", username));
			// Any code other than 1 returns without setting registered, so a later connect tries
			// again.
			if (reply.optInt("code") != 1) {
				return;
			}
			// commit writes the username before polling starts, so fetch reads the name the server
			// confirmed.
			service.getPrefs().edit().putString("XMPP_USERNAME", reply.getString("username")).commit();
			service.getPushSession().setRegistered(true);
			startPolling();
		} catch (Exception e) {
			android.util.Log.w(logTag, "register failed: " + e);
		}
	}

	private synchronized void startPolling() {
		stop();
		// Defaults to 30 seconds; a non-numeric value throws NumberFormatException, which lands in
		// register's catch and is logged.
		long seconds = Long.parseLong(ConfigManager.getInstance().getProperties().getProperty("PUSH_POLL_SECONDS", "30"));
		poller = Executors.newSingleThreadScheduledExecutor();
		poller.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				fetch();
			}
		}, 0, seconds, TimeUnit.SECONDS);
	}

	/** 取一次新消息并逐条广播 */
	void fetch() {
		try {
			JSONObject reply = get(url("PUSH_FETCH", service.getPrefs().getString("XMPP_USERNAME", "")));
			JSONArray list = reply.optJSONArray("notifications");
			// A reply without a notifications array sends no broadcasts.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject n = list.getJSONObject(i);
				Intent intent = new Intent(context.getPackageName() + ".push.SHOW_NOTIFICATION");
				intent.putExtra("NOTIFICATION_ID", n.optString("id"));
				intent.putExtra("NOTIFICATION_API_KEY", n.optString("apiKey"));
				intent.putExtra("NOTIFICATION_TITLE", n.optString("title"));
				intent.putExtra("NOTIFICATION_MESSAGE", n.optString("message"));
				intent.putExtra("NOTIFICATION_URI", n.optString("uri"));
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			android.util.Log.w(logTag, "fetch failed: " + e);
		}
	}

	synchronized void stop() {
		if (poller != null) {
			// shutdownNow also interrupts a fetch in progress.
			poller.shutdownNow();
			poller = null;
		}
	}
}
