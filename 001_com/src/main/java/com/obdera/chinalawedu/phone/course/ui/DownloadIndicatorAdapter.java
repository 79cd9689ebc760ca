package com.obdera.chinalawedu.phone.course.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.faq.indicator.IndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

/** 下载管理的已下载部分：一行科目标签，下面是选中科目的已下载课件页（DownloadedCoursePage，与 subjects 同序） */
class DownloadIndicatorAdapter extends IndicatorAdapter {
	private final List<DownloadedCoursePage> pages;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final LinearLayout contentView;
	private final HorizontalScrollView topBar;
	private final FrameLayout pageFrame;
	private int current;

	@SuppressWarnings("unchecked")
	DownloadIndicatorAdapter(Context context, DownloadManageActivity activity, List pages,
			List<CourseIndicatorItem> subjects) {
		this.pages = pages;
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		topBar = new HorizontalScrollView(context);
		LinearLayout tabRow = new LinearLayout(context);
		for (int i = 0; i < subjects.size(); i++) {
			TextView tab = new TextView(context);
			tab.setText(subjects.get(i).getSubjectName());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 16, 24, 16);
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
				}
			});
			tabs.add(tab);
			tabRow.addView(tab);
		}
		topBar.addView(tabRow);
		contentView.addView(topBar);
		pageFrame = new FrameLayout(context);
		contentView.addView(pageFrame, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		select(0);
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public View getIndicatorView() {
		return topBar;
	}

	@Override
	public int getCurrentIndex() {
		return current;
	}

	final void select(int position) {
		current = position;
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(i == position ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
		}
		pageFrame.removeAllViews();
		if (position < pages.size()) {
			pageFrame.addView(pages.get(position).getView());
		}
	}
}
