/*
 * Lists history Course entries as padded TextViews and reuses recycled TextView rows.
 */
package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.ArrayList;

/** 听课记录：每行一个课件（课件名，没有时课程名） */
public class HistoryAdapter extends ItemsAdapter<Course> {
	private final Context context;

	public HistoryAdapter(Context context, ArrayList<Course> courses) {
		super(courses);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		Course course = getItem(position);
		view.setPadding(24, 24, 24, 24);
		// The courseware name is shown first; only when it is null does the course name appear,
		// and an entry with neither shows an empty row.
		view.setText(course.getCwareName() != null ? course.getCwareName() : course.getCourseName());
		return view;
	}
}
