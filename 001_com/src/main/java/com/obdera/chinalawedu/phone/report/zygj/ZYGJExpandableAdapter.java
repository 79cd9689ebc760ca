/*
 * Adapter for the ZYGJ expandable list: setItems() replaces the groups, each group view shows a
 * unit's name and follows the expanded state, and each group has exactly one child, the same item,
 * rendered as a row of progress values and scores.
 */
package com.obdera.chinalawedu.phone.report.zygj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.frame.widget.GroupListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 章元列表：每个章元一组（章元名称），组下一行三个进度条（学习进度、练习得分、考试得分）
 */
public class ZYGJExpandableAdapter extends GroupListAdapter<ZygjReportItem, ZygjReportItem> {
	private final Activity activity;

	public ZYGJExpandableAdapter(Activity activity) {
		super(new ArrayList<ZygjReportItem>());
		this.activity = activity;
	}

	public void setItems(List<ZygjReportItem> list) {
		// Cleared before adding so a new load replaces the old groups; a null list leaves the list
		// empty.
		groups.clear();
		if (list != null) {
			groups.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** 每组一行: 组本身 */
	@Override
	protected List<ZygjReportItem> getChildren(ZygjReportItem group) {
		// The single child is the group object itself, so every group has exactly one child row.
		return Collections.singletonList(group);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is of the right type; otherwise a new one is
		// built.
		ZYGJGroupItemView view = convertView instanceof ZYGJGroupItemView ? (ZYGJGroupItemView) convertView
				: new ZYGJGroupItemView(activity);
		view.setText(getGroup(groupPosition).listName);
		if (isExpanded) {
			view.expand();
		} else {
			view.collapse();
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ZYGJChildItemView view = convertView instanceof ZYGJChildItemView ? (ZYGJChildItemView) convertView
				: new ZYGJChildItemView(activity);
		ZygjReportItem item = getChild(groupPosition, childPosition);
		// Passes the three rates and then the scores in the order learn self score, learn score,
		// chapter self score, chapter score; this order must match ZYGJChildItemView.setValues,
		// not the field order of ZygjReportItem.
		view.setValues(item.progress, item.learnScoreRate, item.chapterScoreRate, item.learnSelfScore,
				item.learnScore, item.chapterSelfScore, item.chapterScore);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are display only and cannot be selected.
		return false;
	}
}
