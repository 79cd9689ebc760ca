/*
 * Shows a message's obj as a toast when it is a String and the activity is open. Any other obj,
 * including null, is ignored, and what is never read.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 加载题目时的提示消息（obj 为文字）
 */
class HandlerCallback extends Handler {
	private final ErrorOrStoreActivity activity;

	HandlerCallback(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof String && !activity.isFinishing()) {
			com.obdera.frame.widget.ToastUtil.show(activity, (String) msg.obj);
		}
	}
}
