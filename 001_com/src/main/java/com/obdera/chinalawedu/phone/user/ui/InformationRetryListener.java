/*
 * Refresh runs only while subjects is set; when subjects is null, the click does nothing.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;

/** 考试资讯页的“刷新”：重新读取科目 */
class InformationRetryListener implements View.OnClickListener {
	private final InformationActivity activity;

	InformationRetryListener(InformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.subjects != null) {
			activity.refreshData();
		}
	}
}
