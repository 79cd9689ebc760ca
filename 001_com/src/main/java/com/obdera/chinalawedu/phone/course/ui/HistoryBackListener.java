/*
 * Finishes HistoryActivity on click, which closes the history page and returns to the screen
 * beneath it.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.view.View;

/** 返回 */
class HistoryBackListener implements View.OnClickListener {
	private final HistoryActivity activity;

	HistoryBackListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
