/*
 * The constructor adds a yellow full-width bar to the top of the activity's container straight
 * away. A click dismisses the bar and then runs the action.
 */
package com.obdera.chinalawedu.phone.course.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.ui.HomeMainActivity;

/**
 * 课程首页内容上方的一条提示，点它执行 action 并收起；返回键也收起它。
 */
public class HeaderView {
	private final HomeMainActivity activity;
	private final TextView view;

	public HeaderView(HomeMainActivity activity, String text, final Runnable action) {
		this.activity = activity;
		view = new TextView(activity);
		view.setText(text);
		view.setPadding(32, 24, 32, 24);
		view.setBackgroundColor(0xffffd54f);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss sets the activity's header to null, so it runs before the action; run
				// afterwards, it would clear a header the action had just set, such as a retry
				// that fails again.
				dismiss();
				action.run();
			}
		});
		activity.container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	public View getView() {
		return view;
	}

	public void dismiss() {
		activity.container.removeView(view);
		activity.setHeaderView(null);
	}
}
