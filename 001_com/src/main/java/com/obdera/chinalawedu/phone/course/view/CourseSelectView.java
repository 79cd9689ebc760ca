/*
 * Builds a vertical layout with a clickable trial-course row and a login hint. The click sets the
 * PageExtra values before calling startActivity, because CwareActivity reads them to choose the
 * free list and its title.
 */
package com.obdera.chinalawedu.phone.course.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.course.ui.CwareActivity;
import com.obdera.chinalawedu.phone.course.ui.HomeMainActivity;

/**
 * 未登录时的课程首页：试听课程（免费课件列表）；登录后才有“我的课程”。
 */
public class CourseSelectView {
	private final LinearLayout view;

	public CourseSelectView(final HomeMainActivity activity) {
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		TextView trial = new TextView(activity);
		// Padding values are raw pixels, so the spacing changes with screen density.
		trial.setPadding(32, 32, 32, 32);
		trial.setText("试听课程");
		trial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 课件页按 isUpgradeNotice 选列表：false 为免费课件，标题取 getEmail
				PageExtra.setUpgradeNotice(false);
				PageExtra.setEmail("试听课程");
				activity.startActivity(new Intent(activity, CwareActivity.class));
			}
		});
		view.addView(trial);
		TextView hint = new TextView(activity);
		hint.setPadding(32, 0, 32, 32);
		hint.setText("登录后查看我的课程");
		view.addView(hint);
	}

	public View getView() {
		return view;
	}
}
