/*
 * Background thread for chapter homework. It grades each question with SubmitPaperTask.grade, then
 * on the main thread stores the results and sends them as JSON through saveHomework.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.Activity;

import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;

import java.util.ArrayList;

/**
 * 交章节作业：逐题判分（与正确答案相同得该题分值），然后在主线程把答案交给服务器；
 * 从答题卡交卷时关掉答题卡
 */
class SubmitPaperThread extends Thread {
	private final TaskExamActivity exam;
	private final Activity activity;

	SubmitPaperThread(TaskExamActivity exam, Activity activity) {
		super("task-submit");
		this.exam = exam;
		this.activity = activity;
	}

	@Override
	public void run() {
		final ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();
		for (Question q : exam.questions) {
			// Answers are read only from optionSelectAnswerMap, looked up by question id.
			results.add(SubmitPaperTask.grade(q,
					Question.toLetters(exam.optionSelectAnswerMap.get(q.getQuestionId()))));
		}
		exam.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				exam.questionResults = results;
				exam.saveHomework(TaskExamActivity.toAnswersJson(results));
				// Closes the answer card when the submit came from it; the homework page stays
				// open for the server reply.
				if (activity != exam) {
					activity.finish();
				}
			}
		});
	}
}
