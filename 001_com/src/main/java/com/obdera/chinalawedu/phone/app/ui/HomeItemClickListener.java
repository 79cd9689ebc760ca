/*
 * Maps a tap on the home menu to one of four screens by its list position, and requires login for
 * the nearby-users entry.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.ui.CwareActivity;
import com.obdera.chinalawedu.phone.shopping.ui.ChooseTutoringActivty;
import com.obdera.chinalawedu.phone.user.ui.InformationActivity;
import com.obdera.chinalawedu.phone.user.ui.NearbyUserActivity;
import com.obdera.frame.widget.ToastUtil;

/**
 * 首页菜单：考试资讯、附近的同学（要登录）、试听课程、选课中心（课程目录，由专题进入各专题的课程）。
 */
class HomeItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * The order matters: position i opens SCREENS[i], so 0 is information, 1 is nearby users, 2 is
	 * courses and 3 is course selection. NEARBY must stay equal to the index of
	 * NearbyUserActivity.
	 */
	private static final Class<?>[] SCREENS = { InformationActivity.class, NearbyUserActivity.class,
			CwareActivity.class, ChooseTutoringActivty.class };
	private static final int NEARBY = 1;

	private final HomeActivity activity;

	HomeItemClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the array, e.g. -1 or 4, are ignored instead of throwing.
		if (position < 0 || position >= SCREENS.length) {
			return;
		}
		// A logged-out user who taps position 1 gets a toast and no screen opens.
		if (position == NEARBY && !AppConfig.isLogin()) {
			ToastUtil.show(activity, "请先登录");
			return;
		}
		activity.startActivity(new Intent(activity, SCREENS[position]));
	}
}
