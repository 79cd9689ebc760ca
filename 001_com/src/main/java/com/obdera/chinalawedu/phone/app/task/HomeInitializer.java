/*
 * init does no checks of its own and starts a new CwareFetcher for the activity on every call.
 */
package com.obdera.chinalawedu.phone.app.task;

import android.app.Activity;

import com.obdera.chinalawedu.phone.course.task.CwareFetcher;

/**
 * 课程首页打开时的准备：登录且联网时在后台更新用户的已购课程（首页的购买按钮、付费视频的检查读它）。
 */
public class HomeInitializer {
	private final Activity activity;

	public HomeInitializer(Activity activity) {
		this.activity = activity;
	}

	public void init() {
		new CwareFetcher(activity).start();
	}
}
