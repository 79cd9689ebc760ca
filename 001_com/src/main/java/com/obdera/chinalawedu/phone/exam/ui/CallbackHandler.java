/*
 * Moves ErrorOrStoreActivity's viewFlow to the position given as the message's what.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 翻到指定的题（what 为题的序号）
 */
class CallbackHandler extends Handler {
	private final ErrorOrStoreActivity activity;

	CallbackHandler(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The message is skipped once the activity is finishing, so a late message does not touch
		// its views.
		if (!activity.isFinishing()) {
			activity.viewFlow.setSelection(msg.what);
		}
	}
}
