/*
 * Closes the held CenterActivity by calling finish when the title bar back control is clicked.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.view.View;

/**
 * 标题栏返回
 */
class CenterBackListener implements View.OnClickListener {
	private final CenterActivity activity;

	CenterBackListener(CenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
