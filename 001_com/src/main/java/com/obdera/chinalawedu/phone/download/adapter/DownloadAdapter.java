/*
 * Shows each CourseItem as a padded TextView with its title and video count, using the detail
 * activity as the view context.
 */
package com.obdera.chinalawedu.phone.download.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.course.entity.CourseItem;
import com.obdera.chinalawedu.phone.download.ui.DownloadDetailActivity;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.ArrayList;

/** 离线课程列表：每行课件名和其中的视频数 */
public class DownloadAdapter extends ItemsAdapter<CourseItem> {
	private final DownloadDetailActivity activity;

	public DownloadAdapter(ArrayList<CourseItem> items, DownloadDetailActivity activity) {
		super(items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; any other view is replaced.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		CourseItem item = items.get(position);
		// These padding values are raw pixels, not dp.
		view.setPadding(24, 24, 24, 24);
		// For example, title "Law" with 3 videos reads "Law（3个视频）".
		view.setText(item.getClassTitle() + "（" + item.getClassNum() + "个视频）");
		return view;
	}
}
