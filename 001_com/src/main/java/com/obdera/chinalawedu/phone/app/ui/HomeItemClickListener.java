package com.obdera.chinalawedu.phone.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.ui.CwareActivity;
import com.obdera.frame.widget.ToastUtil;

/**
 * 首页菜单：考试资讯、附近的同学（要登录）、试听课程、选课中心。
 * 目标页面按类名打开：这几页还没有加入构建时，提示暂未开放。
 */
class HomeItemClickListener implements AdapterView.OnItemClickListener {

	private static final String[] SCREENS = {
			"com.obdera.chinalawedu.phone.user.ui.InformationActivity",
			"com.obdera.chinalawedu.phone.user.ui.NearbyUserActivity",
			CwareActivity.class.getName(),
			"com.obdera.chinalawedu.phone.shopping.ui.ElectiveCenterActivity"};
	private static final int NEARBY = 1;

	private final HomeActivity activity;

	HomeItemClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= SCREENS.length) {
			return;
		}
		if (position == NEARBY && !AppConfig.isLogin()) {
			ToastUtil.show(activity, "请先登录");
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(activity, SCREENS[position]);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(activity, "该功能暂未开放");
		}
	}
}
