/*
 * Finishes the AboutActivity it was given, whichever view was clicked.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 标题栏的返回：关闭 AboutActivity
 */
class AboutBackClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	AboutBackClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
