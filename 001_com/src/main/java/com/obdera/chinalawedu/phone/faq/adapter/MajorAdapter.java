package com.obdera.chinalawedu.phone.faq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.app.data.Major;

import java.util.List;

/** 专业（组）和其下的科目（子项） */
public class MajorAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<Major> majors;

	public MajorAdapter(Context context, List<Major> majors) {
		this.context = context;
		this.majors = majors;
	}

	@Override
	public int getGroupCount() {
		return majors.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return majors.get(groupPosition).getSubjects().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return majors.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return majors.get(groupPosition).getSubjects().get(childPosition);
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

	private TextView text(View convertView, String value, int indent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(indent, 20, 20, 20);
		view.setText(value);
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return text(convertView, majors.get(groupPosition).getName(), 60);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return text(convertView, (String) getChild(groupPosition, childPosition), 100);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
