/*
 * createView returns a new centered TextView on each call, so every caller gets its own view
 * instance.
 */
package com.obdera.chinalawedu.phone.course.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 课程首页没有可显示的课程时的提示
 */
public class EmptyView {

	public View createView(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 48, 0, 48);
		text.setText("暂无课程");
		return text;
	}
}
