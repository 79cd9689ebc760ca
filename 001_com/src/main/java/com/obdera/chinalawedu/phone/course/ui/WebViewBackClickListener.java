/*
 * Click handler that finishes WebViewActivity, which closes the web page and returns to the
 * previous screen.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.view.View;

/** 关闭网页 */
class WebViewBackClickListener implements View.OnClickListener {
	private final WebViewActivity activity;

	WebViewBackClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
