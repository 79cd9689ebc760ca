/*
 * Receives the exam page's data messages on the UI thread. A loaded message fills ExamActivity's
 * question ids, info map, answers and results, then starts the paper. A failed download toasts and
 * closes the page. The MSG_LOADED payload is the four-element array posted by LoadDataThread.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.exam.entity.QuestionInfo;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;
import com.obdera.chinalawedu.phone.exam.task.PaperQuestionsTask;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答题页的数据消息：{@link #MSG_LOADED} 试题读好了（开始答题或查看），{@link #MSG_FAILED} 下载试题失败
 */
class DataHandler extends Handler {
	static final int MSG_LOADED = 1;
	/**
	 * Equals PaperQuestionsTask's failure code, so a failure posted with that code lands in the
	 * failure branch here.
	 */
	static final int MSG_FAILED = PaperQuestionsTask.MSG_FAILED;

	private final ExamActivity exam;

	DataHandler(ExamActivity exam) {
		this.exam = exam;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (exam.isFinishing()) {
			return;
		}
		if (msg.what == MSG_LOADED) {
			Object[] data = (Object[]) msg.obj;
			exam.questionIds = (ArrayList<String>) data[0];
			exam.questionMap = (HashMap<String, QuestionInfo>) data[1];
			// Answers and results are null outside view mode (cmd 1); the activity then keeps its
			// existing values.
			if (data[2] != null) {
				exam.optionAnswers = (HashMap<String, ArrayList<Integer>>) data[2];
			}
			if (data[3] != null) {
				exam.questionResults = (ArrayList<QuestionResult>) data[3];
			}
			exam.startPaper();
			// startPaper may finish the activity or leave no adapter, and the page jump and button
			// below need both.
			if (exam.isFinishing() || exam.adapter == null) {
				return;
			}
			if (exam.cmd == 1) {
				// 从答题卡点某一题进来时直接翻到那一题
				int index = exam.questionIds.indexOf(exam.getIntent().getStringExtra("questionId"));
				// Index 0 is already the first page and -1 means the id was not found, so only a
				// positive index moves the flow.
				if (index > 0) {
					exam.viewFlow.setSelection(index);
				}
			} else {
				exam.rightButton.setVisibility(View.VISIBLE);
			}
		} else if (msg.what == MSG_FAILED) {
			ToastUtil.show(exam, R.string.exam_question_fault);
			exam.finish();
		}
	}
}
