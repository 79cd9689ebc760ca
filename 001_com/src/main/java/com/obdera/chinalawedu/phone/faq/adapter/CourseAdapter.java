package com.obdera.chinalawedu.phone.faq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.faq.entity.Course;

import java.util.List;

/** 课程列表：每项显示课程名，视图的 tag 为该课程 */
public class CourseAdapter extends BaseAdapter {

	private final Context context;
	private final List<Course> courses;

	public CourseAdapter(Context context, List<Course> courses) {
		this.context = context;
		this.courses = courses;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(24, 24, 24, 24);
		view.setText(courses.get(position).getName());
		view.setTag(courses.get(position));
		return view;
	}
}
