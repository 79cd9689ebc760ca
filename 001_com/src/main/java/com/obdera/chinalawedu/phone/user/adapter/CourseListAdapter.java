package com.obdera.chinalawedu.phone.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.entity.Course2;

import java.util.List;

/** 一位同学的课程列表（课程名） */
public class CourseListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Course2> courses;

	public CourseListAdapter(Context context, List<Course2> courses) {
		this.context = context;
		this.courses = courses;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Course2 getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setPadding(24, 20, 24, 20);
		view.setText(courses.get(position).getCourseName());
		return view;
	}
}
