/*
 * Turns a flat list of courses into expandable-list groups, one per tutor id, with that tutor's
 * topics as the children. The constructor and setCourses rebuild the groups list in place. Group
 * rows show the tutor name of the group's first course, and child rows show the topic name.
 * Tapping a child starts ElectiveCenterActivity with the topic name, topic id and tutor id as
 * extras.
 */
package com.obdera.chinalawedu.phone.shopping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinalawedu.phone.app.entity.Course;
import com.obdera.chinalawedu.phone.shopping.ui.ElectiveCenterActivity;
import com.obdera.frame.widget.GroupListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选课目录: 辅导为组,其专题为子项;点专题打开该专题的选课页面
 */
public class TutoringAdapter extends GroupListAdapter<List<Course>, Course> {

	private final Activity activity;

	public TutoringAdapter(Activity activity, List<Course> courses) {
		super(new ArrayList<List<Course>>());
		this.activity = activity;
		setCourses(courses);
	}

	/** 按辅导分组,保持原顺序 */
	public void setCourses(List<Course> courses) {
		// LinkedHashMap keeps tutors in the order they are first seen. For example, courses A1,
		// B1, A2 (A and B are tutor ids) become the groups [A1, A2] and [B1].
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
	protected List<Course> getChildren(List<Course> group) {
		return group;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A group list is only created when a course is added to it, so every group holds at least
		// one course and get(0) always finds one.
		return textRow(convertView, parent, android.R.layout.simple_expandable_list_item_1,
				groups.get(groupPosition).get(0).getTutorName());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// The click listener captures this course, so a recycled row is given a new listener bound
		// to its current topic on every call.
		final Course course = groups.get(groupPosition).get(childPosition);
		View view = textRow(convertView, parent, android.R.layout.simple_list_item_1, course.getTopicName());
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
}
