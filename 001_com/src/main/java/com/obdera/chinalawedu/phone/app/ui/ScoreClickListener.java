/*
 * Logs an analytics event and opens BaoGaoActivity for the current course. The event id is fixed
 * per instance at construction, while uid, courseId and courseName are read from AppConfig at
 * click time, so they reflect whichever course is current then.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.report.BaoGaoActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 课程页上已购课程的报告按钮：记下事件，打开用户这门课的学习报告。
 * scoreView 是课程页的成绩视图，这个页面没有（为 null）。
 */
class ScoreClickListener implements View.OnClickListener {
	private final CwareActivity activity;
	private final String eventId;

	ScoreClickListener(CwareActivity activity, View scoreView, String eventId) {
		this.activity = activity;
		this.eventId = eventId;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, eventId);
		Intent intent = new Intent(activity, BaoGaoActivity.class);
		intent.putExtra("uid", AppConfig.getUid());
		intent.putExtra("courseId", AppConfig.getCourseId());
		intent.putExtra("courseName", AppConfig.getCourseName());
		activity.startActivity(intent);
	}
}
