/*
 * Creates a translucent full-screen TextView over HomeMainActivity's container and keeps it on
 * top. Tapping it calls dismiss, which removes the view and clears the activity's reference
 * through setCourseState(null).
 */
package com.obdera.chinalawedu.phone.course.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.ui.HomeMainActivity;

/**
 * 启动后第一次进“我的课程”时盖在页面上的选课引导（页面这时不显示标题栏）；点它或按返回键收起。
 */
public class CourseSelectState {
	private final HomeMainActivity activity;
	private final TextView view;

	public CourseSelectState(HomeMainActivity activity) {
		this.activity = activity;
		view = new TextView(activity);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(0x99000000);
		view.setTextColor(0xffffffff);
		view.setText("点课程进入学习，点“选课中心”选购课程");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		refresh();
	}

	/** 页面内容重建后把引导放回最上层 */
	public void refresh() {
		// Detaching from the old parent avoids the exception addView throws for a view that
		// already has a parent. Re-adding places the view last, so it draws above the other
		// children.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		activity.container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void dismiss() {
		activity.container.removeView(view);
		activity.setCourseState(null);
	}
}
