/*
 * Fills a caller-supplied row layout with each CourseWare's name and note, and reuses recycled
 * rows instead of inflating new ones.
 */
package com.obdera.chinalawedu.phone.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.course.entity.CourseWare;

import java.util.List;

/** 最新课件列表：课件名和更新时间 */
public class CourseListAdapter extends ArrayAdapter<CourseWare> {
	private final int layout;

	public CourseListAdapter(Context context, int layout, List list) {
		super(context, layout, list);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout passed in must contain course_item_name and course_item_time, or the
		// findViewById calls below return null and setText throws; passing false leaves attaching
		// the row to the list.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layout, parent, false);
		// The raw list is assumed to hold only CourseWare objects; any other element fails when it
		// is taken out as a CourseWare.
		CourseWare cware = getItem(position);
		((TextView) view.findViewById(R.id.course_item_name)).setText(cware.getName());
		((TextView) view.findViewById(R.id.course_item_time)).setText(cware.getNote());
		return view;
	}
}
