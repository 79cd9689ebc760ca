package com.stat.agent;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for the com.stat.agent event statistics SDK (not served on any registry here): events are
 * handed on to Umeng's MobclickAgent, the analytics package the app already uses.
 */
public class EventAgent {

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
