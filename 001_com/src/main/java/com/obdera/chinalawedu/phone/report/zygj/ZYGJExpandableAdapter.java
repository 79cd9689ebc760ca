package com.obdera.chinalawedu.phone.report.zygj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 章元列表：每个章元一组（章元名称），组下一行三个进度条（学习进度、练习得分、考试得分）
 */
public class ZYGJExpandableAdapter extends BaseExpandableListAdapter {
	private final Activity activity;
	private final List<ZygjReportItem> items = new ArrayList<ZygjReportItem>();

	public ZYGJExpandableAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setItems(List<ZygjReportItem> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public ZygjReportItem getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public ZygjReportItem getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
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
		view.setValues(item.progress, item.learnScoreRate, item.chapterScoreRate, item.learnSelfScore,
				item.learnScore, item.chapterSelfScore, item.chapterScore);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
