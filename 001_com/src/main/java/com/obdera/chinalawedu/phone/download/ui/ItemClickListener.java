/*
 * Opens the download list for the tapped row, taking the item through getItemAtPosition. The cast
 * expects the adapter to hold CourseItem objects, as DownloadAdapter does.
 */
package com.obdera.chinalawedu.phone.download.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.course.entity.CourseItem;

/** 点一个课件：打开它的下载列表 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final DownloadDetailActivity activity;

	ItemClickListener(DownloadDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openDownloadList((CourseItem) parent.getItemAtPosition(position));
	}
}
