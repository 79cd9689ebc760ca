/*
 * Main-thread handler for the outcome of the record sync; it hides the loading view and then
 * toasts the result.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinalawedu.phone.exam.task.SyncRecordTask;
import com.obdera.frame.widget.ToastUtil;

/**
 * 同步做题记录的结果
 */
class RecordHandler extends Handler {
	private final RecordPaperActivity activity;

	RecordHandler(RecordPaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.hideLoading();
		// Any what other than SyncRecordTask.MSG_DONE is reported as a failure.
		ToastUtil.show(activity, msg.what == SyncRecordTask.MSG_DONE ? "做题记录已同步" : "同步失败，请稍后再试");
	}
}
