/*
 * Click handler for the cart button of a course that has not been bought. It logs an analytics
 * event under the id given at construction, then opens the course selection screen from the same
 * activity.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.chinalawedu.phone.shopping.ui.ChooseTutoringActivty;
import com.obdera.frame.listener.RequestListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 课程页上没有购买的课程的购物车按钮：记下事件，打开选课中心（课程目录）。
 * 课程目录不回报结果，callback 用不上。
 */
class BuyClickListener implements View.OnClickListener {
	private final CwareActivity activity;
	private final String eventId;

	BuyClickListener(CwareActivity activity, RequestListener<Void> callback, String eventId) {
		this.activity = activity;
		this.eventId = eventId;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, eventId);
		activity.startActivity(new Intent(activity, ChooseTutoringActivty.class));
	}
}
