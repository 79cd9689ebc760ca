/*
 * Handles SHOW_NUMBER messages whose obj must be an Integer: bigTextView gets a plus sign and the
 * number, smallTextView the coin label, and both become visible.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 签到成功动画之后显示得到的金币数（消息 1024，obj 为 Integer）。
 */
class SignInHandler extends Handler {

	static final int SHOW_NUMBER = 1024;

	private final SignInActivity activity;

	/**
	 * The no-argument Handler constructor binds to the creating thread's looper, so this must be
	 * built on a thread that has one.
	 */
	SignInHandler(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != SHOW_NUMBER || activity.isFinishing()) {
			return;
		}
		int number = (Integer) msg.obj;
		activity.bigTextView.setText("+" + number);
		activity.smallTextView.setText("金币");
		activity.bigTextView.setVisibility(View.VISIBLE);
		activity.smallTextView.setVisibility(View.VISIBLE);
	}
}
