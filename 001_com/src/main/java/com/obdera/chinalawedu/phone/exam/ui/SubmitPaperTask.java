/*
 * Grades error/favorite practice off the UI thread, then switches to the main thread. There it
 * stores the results, opens ErrorOrStoreQuestionListActivity in cmd 4 with the questions and
 * results, and closes the practice page. It also closes the page that started the submit when that
 * page is a different one. SubmitPaperThread reuses grade.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.Activity;
import android.content.Intent;

import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;

import java.util.ArrayList;

/**
 * 错题/收藏练习交卷：逐题判分，然后打开带对错的答题卡（cmd 4，点题号逐题查看），关闭练习页
 */
class SubmitPaperTask extends Thread {
	private final ErrorOrStoreActivity exam;
	private final Activity activity;

	SubmitPaperTask(ErrorOrStoreActivity exam, Activity activity) {
		super("practise-submit");
		this.exam = exam;
		this.activity = activity;
	}

	@Override
	public void run() {
		final ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();
		for (Question q : exam.questions) {
			// A choice answer in optionSelectAnswerMap takes precedence and is converted with
			// Question.toLetters; otherwise the short answer is looked up by question id.
			results.add(grade(q, exam.optionSelectAnswerMap.containsKey(q.getQuestionId())
					? Question.toLetters(exam.optionSelectAnswerMap.get(q.getQuestionId()))
					: exam.shortAnswerMap.get(q.getQuestionId())));
		}
		exam.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				exam.questionResults = results;
				exam.dismissProgressDialog();
				Intent intent = new Intent(exam, ErrorOrStoreQuestionListActivity.class);
				intent.putExtra("cmd", 4);
				intent.putExtra("type", exam.paperType);
				intent.putExtra("siteCourseID", exam.siteCourseId);
				// paperType "1" labels the result as favorite practice; any other value labels it
				// as error practice.
				intent.putExtra("paperName", "1".equals(exam.paperType) ? "收藏题练习" : "错题练习");
				intent.putExtra("partname", "1".equals(exam.paperType) ? "收藏题练习" : "错题练习");
				intent.putExtra("questions", exam.questions);
				intent.putExtra("questionResults", results);
				exam.startActivity(intent);
				// activity differs from exam when the submit began on the answer card, so that
				// card is closed as well.
				if (activity != exam) {
					activity.finish();
				}
				exam.finish();
			}
		});
	}

	/** 一道题判分：与正确答案相同得该题分值 */
	static QuestionResult grade(Question q, String answer) {
		// A zero-score result is built first only to ask isRight. A correct answer is then rebuilt
		// with full marks; for example, a 2-point question scores 2 of 2 if right and 0 of 2
		// otherwise.
		QuestionResult r = new QuestionResult(q.getQuestionId(), answer, q.getRightAnswer(), 0, q.getScore(),
				q.getQuesType());
		return r.isRight() ? new QuestionResult(q.getQuestionId(), answer, q.getRightAnswer(), q.getScore(),
				q.getScore(), q.getQuesType()) : r;
	}
}
