/*
 * Receives the result of the feedback upload and updates the screen. On success it shows a
 * confirmation and closes the page; on failure it re-enables the submit button and shows a
 * warning.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.lib.analysis.Feedback;

/**
 * 反馈的结果：成功时提示并关闭页面，失败时提示并让提交按钮可以再点
 */
class FeedbackHandler extends Handler {
	private final FeedbackActivity activity;
	private final View submitButton;

	FeedbackHandler(FeedbackActivity activity, View submitButton) {
		// Bound to the main looper, so the popup and button changes run on the UI thread whichever
		// thread sends the message.
		super(Looper.getMainLooper());
		this.activity = activity;
		this.submitButton = submitButton;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == Feedback.FEEDBACK_SUCCESS) {
			activity.showPopup(R.drawable.setting_popup_ok, R.string.feedback_success);
			activity.finish();
		} else if (msg.what == Feedback.FEEDBACK_FAULT) {
			// Re-enabled here because the submit listener disables the button before it starts the
			// upload. Any other message code is ignored.
			submitButton.setEnabled(true);
			activity.showPopup(R.drawable.setting_popup_warn, R.string.feedback_fail);
		}
	}
}
