/*
 * Replays a click later: it finds the view whose id is msg.what and passes it to the exam's
 * onClick, unless that view is missing or the page is finishing.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 翻页途中点的按钮，稍后再点一次（what 为按钮的 id）
 */
class ScrollHandler extends Handler {
	private final ExamActivity exam;

	ScrollHandler(ExamActivity exam) {
		this.exam = exam;
	}

	@Override
	public void handleMessage(Message msg) {
		View button = exam.findViewById(msg.what);
		if (button != null && !exam.isFinishing()) {
			exam.onClick(button);
		}
	}
}
