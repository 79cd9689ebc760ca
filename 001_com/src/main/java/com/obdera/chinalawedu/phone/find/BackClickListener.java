/*
 * Click handler that finishes the given activity, closing its page.
 */
package com.obdera.chinalawedu.phone.find;

import android.app.Activity;
import android.view.View;

/** 返回: 关闭页面 */
class BackClickListener implements View.OnClickListener {

	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
