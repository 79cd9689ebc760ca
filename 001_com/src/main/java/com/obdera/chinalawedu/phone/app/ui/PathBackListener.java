/*
 * Sends a synthetic back-key down event to PathActivity.onKeyDown, so the title-bar button goes
 * through the same navigation logic as the hardware back key.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 标题栏的返回：和返回键一样，先回到上一级目录，在根目录列表时关闭页面
 */
class PathBackListener implements View.OnClickListener {
	private final PathActivity activity;

	PathBackListener(PathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
