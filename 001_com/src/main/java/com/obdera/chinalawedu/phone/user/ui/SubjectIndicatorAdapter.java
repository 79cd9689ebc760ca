package com.obdera.chinalawedu.phone.user.ui;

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

/**
 * 考试资讯：一行科目标签，下面是选中科目的资讯页（SubjectItemWrapper，与 subjects 同序）
 */
class SubjectIndicatorAdapter extends IndicatorAdapter {
	private final Context context;
	private final InformationActivity activity;
	private final List<SubjectItemWrapper> pages;
	private final List<CourseIndicatorItem> subjects;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private LinearLayout contentView;
	private FrameLayout pageFrame;

	@SuppressWarnings("unchecked")
	SubjectIndicatorAdapter(Context context, InformationActivity activity, List pages,
			List<CourseIndicatorItem> subjects) {
		this.context = context;
		this.activity = activity;
		this.pages = pages;
		this.subjects = subjects;
	}

	@Override
	public View getContentView() {
		if (contentView == null) {
			contentView = new LinearLayout(context);
			contentView.setOrientation(LinearLayout.VERTICAL);
			HorizontalScrollView scroll = new HorizontalScrollView(context);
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
			scroll.addView(tabRow);
			contentView.addView(scroll);
			pageFrame = new FrameLayout(context);
			contentView.addView(pageFrame, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			int selected = activity.selectedPosition < subjects.size() ? activity.selectedPosition : 0;
			select(selected);
		}
		return contentView;
	}

	@Override
	public View getIndicatorView() {
		return contentView == null ? null : contentView.getChildAt(0);
	}

	/** 当前显示的页 */
	@Override
	public int getCurrentIndex() {
		return activity.selectedPosition;
	}

	final void select(int position) {
		activity.selectedPosition = position;
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(i == position ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
		}
		pageFrame.removeAllViews();
		pageFrame.addView(pages.get(position).getView());
	}
}
