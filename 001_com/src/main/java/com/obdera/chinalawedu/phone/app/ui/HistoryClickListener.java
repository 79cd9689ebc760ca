/*
 * Opens the paper record screen in record mode for the exam center given at construction. It works
 * from any activity, not only the settings page, and passes the record flag and the center as
 * intent extras.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.ui.RecordPaperActivity;

/**
 * “历史”：打开题库的做题记录
 */
class HistoryClickListener implements View.OnClickListener {
	private final Activity activity;
	private final ExamCenter center;

	HistoryClickListener(Activity activity, ExamCenter center) {
		this.activity = activity;
		this.center = center;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RecordPaperActivity.class);
		intent.putExtra("record", true);
		intent.putExtra("center", center);
		activity.startActivity(intent);
	}
}
