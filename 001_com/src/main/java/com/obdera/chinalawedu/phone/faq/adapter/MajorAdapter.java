/*
 * Feeds an expandable list where each major is a group row with its name and its subject strings
 * are child rows; both are plain text views that differ only in left indent.
 */
package com.obdera.chinalawedu.phone.faq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.app.data.Major;
import com.obdera.frame.widget.GroupListAdapter;

import java.util.List;

/** 专业（组）和其下的科目（子项） */
public class MajorAdapter extends GroupListAdapter<Major, String> {

	private final Context context;

	public MajorAdapter(Context context, List<Major> majors) {
		super(majors);
		this.context = context;
	}

	@Override
	protected List<String> getChildren(Major major) {
		return major.getSubjects();
	}

	/**
	 * Shared row builder: reuses a recycled TextView or makes one, then sets the left padding to
	 * indent and 20 on the other sides.
	 */
	private TextView text(View convertView, String value, int indent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(indent, 20, 20, 20);
		view.setText(value);
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Groups indent 60 and children 100, so subjects sit visibly under their major.
		return text(convertView, getGroup(groupPosition).getName(), 60);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return text(convertView, getChild(groupPosition, childPosition), 100);
	}
}
