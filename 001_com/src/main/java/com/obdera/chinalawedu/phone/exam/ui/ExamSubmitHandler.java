/*
 * Drives the chapter homework submission on the UI thread for TaskExamActivity. Submitting stores
 * a progress dialog on the activity. Success dismisses it, stops the timer, opens the answer sheet
 * in result mode and closes the exam. Failure dismisses it and leaves the exam open for another
 * try.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.widget.ToastUtil;

/**
 * 交章节作业：0 显示进度；1 已交（打开带对错的答题卡，关闭答题页）；2 没交上（提示，可再交）
 */
class ExamSubmitHandler extends Handler {
	static final int MSG_SUBMITTING = 0;
	static final int MSG_SUBMITTED = 1;
	static final int MSG_FAILED = 2;

	private final TaskExamActivity activity;

	ExamSubmitHandler(TaskExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_SUBMITTING:
			activity.progressDialog = ProgressDialog.show(activity, null, "正在交卷…");
			break;
		case MSG_SUBMITTED:
			dismiss();
			// The timer callback is removed and the handler nulled so the countdown stops ticking
			// after the page is gone.
			if (activity.timerHandler != null) {
				activity.timerHandler.removeCallbacks(activity.timerTask);
				activity.timerHandler = null;
			}
			Intent intent = new Intent(activity, TaskQuestionListActivity.class);
			// cmd 1 makes the answer sheet show results; questions, per-question results and time
			// used travel as extras.
			intent.putExtra("cmd", 1);
			intent.putExtra("partname", activity.partName);
			intent.putExtra("cwID", activity.cwId);
			intent.putExtra("cwareID", activity.cwareId);
			intent.putExtra("partID", activity.partId);
			intent.putExtra("questions", activity.questions);
			intent.putExtra("questionResults", activity.questionResults);
			intent.putExtra("useTime", activity.useTime);
			activity.startActivity(intent);
			activity.finish();
			break;
		case MSG_FAILED:
			dismiss();
			ToastUtil.show(activity, "交卷失败，请稍后再试");
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses only a dialog that exists and is showing, so a failure before MSG_SUBMITTING or a
	 * repeated message does nothing here.
	 */
	private void dismiss() {
		ProgressDialog dialog = activity.progressDialog;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
