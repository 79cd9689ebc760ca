/*
 * Handler for the question page. On message 1020 it schedules the coin gif to be hidden after the
 * delay carried in obj.
 */
package com.obdera.chinalawedu.phone.find;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 习题页的消息: 1020 在 obj 给出的毫秒后收起金币动画
 */
class QuestionHandler extends Handler {

	private final ShakeQuestionActivity activity;

	QuestionHandler(ShakeQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1020) {
			// An obj that is not an Integer gives a delay of 0, so the gif is hidden as soon as
			// the handler runs the posted task.
			int delay = msg.obj instanceof Integer ? (Integer) msg.obj : 0;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.gifView.setVisibility(View.GONE);
				}
			}, delay);
		}
	}
}
