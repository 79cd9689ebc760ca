package com.obdera.chinalawedu.phone.shopping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.app.entity.Course;
import com.obdera.chinalawedu.phone.shopping.ui.ElectiveCenterActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选课目录: 辅导为组,其专题为子项;点专题打开该专题的选课页面
 */
public class TutoringAdapter extends BaseExpandableListAdapter {

	private final Activity activity;
	private final List<List<Course>> groups = new ArrayList<List<Course>>();

	public TutoringAdapter(Activity activity, List<Course> courses) {
		this.activity = activity;
		setCourses(courses);
	}

	/** 按辅导分组,保持原顺序 */
	public void setCourses(List<Course> courses) {
		Map<String, List<Course>> byTutor = new LinkedHashMap<String, List<Course>>();
		for (Course course : courses) {
			List<Course> topics = byTutor.get(course.getTutorId());
			if (topics == null) {
				byTutor.put(course.getTutorId(), topics = new ArrayList<Course>());
			}
			topics.add(course);
		}
		groups.clear();
		groups.addAll(byTutor.values());
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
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
		TextView view = (TextView) (convertView != null ? convertView : activity.getLayoutInflater()
				.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
		view.setText(groups.get(groupPosition).get(0).getTutorName());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView : activity.getLayoutInflater()
				.inflate(android.R.layout.simple_list_item_1, parent, false));
		final Course course = groups.get(groupPosition).get(childPosition);
		view.setText(course.getTopicName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ElectiveCenterActivity.class);
				intent.putExtra("FROM", "ChooseTutoringActivty");
				intent.putExtra("TopicName", course.getTopicName());
				intent.putExtra("TopicId", course.getTopicId());
				intent.putExtra("tutorId", course.getTutorId());
				activity.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
