/*
 * Builds a vertical panel with a horizontally scrolling row of subject tabs above a frame that
 * holds a single page. build must run before select, because select uses the frame that build
 * creates. Tapping a tab calls select with that tab's index, which recolours all tabs and swaps in
 * the subclass's page from getPage.
 */
package com.obdera.chinalawedu.phone.faq.indicator;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 一行科目标签（可横向滚动），下面是选中科目的页；子类给出每页的视图 */
public abstract class TabIndicatorAdapter extends IndicatorAdapter {
	private final List<TextView> tabs = new ArrayList<TextView>();
	private FrameLayout pageFrame;

	/** 建出面板：第一个子视图是标签行，下面是放页的框 */
	protected LinearLayout build(Context context, List<CourseIndicatorItem> subjects) {
		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		LinearLayout tabRow = new LinearLayout(context);
		for (int i = 0; i < subjects.size(); i++) {
			TextView tab = new TextView(context);
			tab.setText(subjects.get(i).getSubjectName());
			tab.setGravity(Gravity.CENTER);
			// Padding is in raw pixels, not dp.
			tab.setPadding(24, 16, 24, 16);
			// Final copy of i, so each anonymous listener keeps its own tab index.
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
		return contentView;
	}

	/** 选中第 position 个标签，框里换成它的页 */
	protected void select(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			// Only the tab at position turns blue; every other tab turns dark grey, and so does
			// every tab when position is out of range.
			tabs.get(i).setTextColor(i == position ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
		}
		// Clearing first keeps at most one page in the frame; a null page leaves it empty.
		pageFrame.removeAllViews();
		View page = getPage(position);
		if (page != null) {
			pageFrame.addView(page);
		}
	}

	/** 第 position 页的视图，没有这页时为 null */
	protected abstract View getPage(int position);
}
