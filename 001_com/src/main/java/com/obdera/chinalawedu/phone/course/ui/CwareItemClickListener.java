/*
 * Item click listener for the cware list.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.course.entity.CwareItem;

/** 点一个课件：打开它的章节列表 */
class CwareItemClickListener implements AdapterView.OnItemClickListener {
	private final CwareActivity activity;

	CwareItemClickListener(CwareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through the list's own adapter, so positions match what is shown.
		// Rows that are not a CwareItem are ignored.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof CwareItem) {
			activity.openVideo((CwareItem) item);
		}
	}
}
