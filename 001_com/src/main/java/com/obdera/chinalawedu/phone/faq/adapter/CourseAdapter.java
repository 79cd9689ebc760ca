/*
 * Feeds a list with one plain text row per course, showing its name and tagging the row with the
 * course object so a click handler can read it back.
 */
package com.obdera.chinalawedu.phone.faq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.faq.entity.Course;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/** 课程列表：每项显示课程名，视图的 tag 为该课程 */
public class CourseAdapter extends ItemsAdapter<Course> {

	private final Context context;

	public CourseAdapter(Context context, List<Course> courses) {
		super(courses);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only if it is a TextView; padding, text and tag are reset on
		// every call, so no old course leaks into it.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(24, 24, 24, 24);
		view.setText(getItem(position).getName());
		view.setTag(getItem(position));
		return view;
	}
}
