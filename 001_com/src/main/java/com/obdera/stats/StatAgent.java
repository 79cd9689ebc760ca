/*
 * Sends one Umeng event per call: the course id is the event id, and the label is uid and name
 * joined by a colon, e.g. "u1:Tax".
 */
package com.obdera.stats;

import com.obdera.frame.activity.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 课程统计: 一个用户对一门课程(id 和名称)的事件,交给应用所用的统计(友盟)
 */
public class StatAgent {

	public static void onEvent(String uid, String id, String name) {
		MobclickAgent.onEvent(BaseApplication.getInstance(), id, uid + ":" + name);
	}
}
