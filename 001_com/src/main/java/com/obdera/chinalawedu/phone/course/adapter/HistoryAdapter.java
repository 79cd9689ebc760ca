package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.entity.Course;

import java.util.ArrayList;

/** 听课记录：每行一个课件（课件名，没有时课程名） */
public class HistoryAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Course> courses;

	public HistoryAdapter(Context context, ArrayList<Course> courses) {
		this.context = context;
		this.courses = courses;
	}

	@Override
	public int getCount() {
		return courses == null ? 0 : courses.size();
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
		Course course = courses.get(position);
		view.setPadding(24, 24, 24, 24);
		view.setText(course.getCwareName() != null ? course.getCwareName() : course.getCourseName());
		return view;
	}
}
