/*
 * Builds a horizontal row of equal-width text tabs, each opening a fixed screen when tapped: one
 * for questions and answers and one for listening history. The caller places the row through
 * getView.
 */
package com.obdera.chinalawedu.phone.app.ui.widget.bar;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.course.ui.HistoryActivity;
import com.obdera.chinalawedu.phone.faq.ui.FaqMainActivity;

/**
 * 课程页标题下的一排按钮，都对当前科目：答疑、听课记录
 */
public class BottomTabBar {

	private final LinearLayout view;

	public BottomTabBar(Activity activity) {
		view = new LinearLayout(activity);
		view.setBackgroundResource(R.color.tabs_bar_bg);
		addTab(activity, R.string.tabs_cware_faq, FaqMainActivity.class);
		addTab(activity, R.string.tabs_cware_history, HistoryActivity.class);
	}

	/**
	 * The click starts screen with a plain Intent that carries no extras, so the opened screen
	 * gets no subject from this bar.
	 */
	private void addTab(final Activity activity, int text, final Class<?> screen) {
		TextView tab = new TextView(activity);
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(0, 16, 0, 16);
		tab.setTextColor(activity.getResources().getColor(R.color.tabs_title_text));
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, screen));
			}
		});
		// Width 0 with weight 1 splits the row equally between the tabs.
		view.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	public View getView() {
		return view;
	}
}
