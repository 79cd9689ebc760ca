/*
 * Handler for chapter homework download messages. It acts only on TaskQuestionRequest.MSG_FAILED,
 * showing a fault toast and closing the page if the page is still alive.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.exam.task.TaskQuestionRequest;
import com.obdera.frame.widget.ToastUtil;

/**
 * 章节作业下载失败：提示后关闭
 */
class TaskQuestionHandler extends Handler {
	private final TaskExamActivity activity;

	TaskQuestionHandler(TaskExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == TaskQuestionRequest.MSG_FAILED && !activity.isFinishing()) {
			ToastUtil.show(activity, R.string.exam_question_fault);
			activity.finish();
		}
	}
}
