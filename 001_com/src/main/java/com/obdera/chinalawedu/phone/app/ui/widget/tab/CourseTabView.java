/*
 * Two-tab switch between the purchased course list and the free trial list. The current tag is
 * kept in currentTag, showSelected paints both tabs, and notifyTab announces the tag as a content
 * change on CourseActivity.observerUri with the tag appended. The constructor only paints, so no
 * list is notified until refresh or a tab change.
 */
package com.obdera.chinalawedu.phone.app.ui.widget.tab;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.CourseActivity;

/**
 * "我的课程"界面标题下的列表切换：我的课程 / 免费试听。
 * 选中的标签以 CourseActivity.observerUri/&lt;标签&gt; 通知出去，课程列表（CourseFragment）据此加载。
 */
public class CourseTabView {

	/** 已购课程列表；从这里选的课程视为已购买（见 CourseActivity.saveCourseInfo） */
	public static final String TAG_CLASS_LIST = "tabclassroomClassList";
	/** 免费试听课程列表 */
	public static final String TAG_FREE_LIST = "tabclassroomFreeList";

	private final Context context;
	private final View view;
	private final TextView classTab;
	private final TextView freeTab;
	/**
	 * Starts on the purchased list; only select changes it.
	 */
	private String currentTag = TAG_CLASS_LIST;

	public CourseTabView(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.tabs_course_tab_view, null);
		classTab = (TextView) view.findViewById(R.id.course_tab_class);
		freeTab = (TextView) view.findViewById(R.id.course_tab_free);
		classTab.setText(R.string.tabs_course_tab_class);
		freeTab.setText(R.string.tabs_course_tab_free);
		classTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(TAG_CLASS_LIST);
			}
		});
		freeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(TAG_FREE_LIST);
			}
		});
		showSelected();
	}

	public View getView() {
		return view;
	}

	/**
	 * 重新通知当前标签，列表按当前登录状态重新加载
	 */
	public void refresh() {
		// Unlike select, refresh notifies even when the tag has not changed, so the list reloads
		// on demand.
		showSelected();
		notifyTab();
	}

	private void select(String tag) {
		// Tapping the tab that is already selected sends no notification.
		if (tag.equals(currentTag)) {
			return;
		}
		currentTag = tag;
		showSelected();
		notifyTab();
	}

	private void showSelected() {
		int normal = context.getResources().getColor(R.color.tabs_text_normal);
		int selected = context.getResources().getColor(R.color.tabs_text_selected);
		// Any tag other than TAG_CLASS_LIST paints the free tab as selected.
		boolean classSelected = TAG_CLASS_LIST.equals(currentTag);
		classTab.setSelected(classSelected);
		classTab.setTextColor(classSelected ? selected : normal);
		freeTab.setSelected(!classSelected);
		freeTab.setTextColor(classSelected ? normal : selected);
	}

	private void notifyTab() {
		// For the free tab the notified uri is observerUri followed by "/tabclassroomFreeList", so
		// an observer can tell the two lists apart from the last path segment.
		context.getContentResolver().notifyChange(
				Uri.withAppendedPath(CourseActivity.observerUri, currentTag), null);
	}
}
