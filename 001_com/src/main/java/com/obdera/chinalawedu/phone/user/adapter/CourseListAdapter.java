/*
 * Shows each course by its name in a padded TextView, reusing the recycled view when one is given.
 */
package com.obdera.chinalawedu.phone.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/** 一位同学的课程列表（课程名） */
public class CourseListAdapter extends ItemsAdapter<Course2> {
	private final Context context;

	public CourseListAdapter(Context context, List<Course2> courses) {
		super(courses);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is cast to TextView, which holds because this method only ever returns
		// TextViews.
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setPadding(24, 20, 24, 20);
		view.setText(getItem(position).getCourseName());
		return view;
	}
}
