/*
 * Handler on the main looper that, for message 1, opens the question dialog unless the activity is
 * finishing.
 */
package com.obdera.chinalawedu.phone.find;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * what 1: 显示摇一摇结果
 */
public class ShakeHandler extends Handler {

	private final ShakeActivity activity;

	public ShakeHandler(ShakeActivity activity) {
		// Bound to the main looper, so showQuestionDialog runs on the UI thread whichever thread
		// creates the handler.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && !activity.isFinishing()) {
			activity.showQuestionDialog();
		}
	}
}
