/*
 * Bottom tab bar whose four tabs are looked up by fixed ids and titled from TITLES. A tap only
 * reports its index to the listener. Highlighting changes only through select, so the caller
 * decides which tab looks selected.
 */
package com.obdera.chinalawedu.phone.app.ui.widget.tab;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * 主界面底部的标签栏。TITLES 的顺序就是 TabHost 中标签的顺序：首页、课程、发现、我的。
 * 点击一个标签只通知监听者，选中状态由 select(int) 设置，这样标签栏和 TabHost 总是同一个下标。
 */
public class TabBar {

	public static final String[] TITLES = { "首页", "课程", "发现", "我的" };

	/**
	 * Same order and length as TITLES; entry i pairs the view id with title i.
	 */
	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_course,
			R.id.tab_find, R.id.tab_personal };

	public interface OnTabSelectListener {
		void onTabSelected(int index);
	}

	private final View view;
	/**
	 * Sized from TITLES so each index matches TAB_IDS and TITLES.
	 */
	private final TextView[] tabs = new TextView[TITLES.length];
	private OnTabSelectListener listener;
	private final int normalColor;
	private final int selectedColor;

	public TabBar(Activity activity) {
		view = LayoutInflater.from(activity).inflate(R.layout.tabs_tab_bar, null);
		normalColor = activity.getResources().getColor(R.color.tabs_text_normal);
		selectedColor = activity.getResources().getColor(R.color.tabs_text_selected);
		for (int i = 0; i < TITLES.length; i++) {
			final int index = i;
			tabs[i] = (TextView) view.findViewById(TAB_IDS[i]);
			tabs[i].setText(TITLES[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set a tap does nothing, not even a highlight change.
					if (listener != null) {
						listener.onTabSelected(index);
					}
				}
			});
		}
	}

	public View getView() {
		return view;
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 高亮第 index 个标签；超出范围的下标不改变当前状态
	 */
	public void select(int index) {
		if (index < 0 || index >= tabs.length) {
			return;
		}
		// Every tab is rewritten, so exactly one tab ends up highlighted.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			tabs[i].setTextColor(i == index ? selectedColor : normalColor);
		}
	}

	public void setVisible(boolean visible) {
		// GONE also frees the space the bar took in the layout.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
