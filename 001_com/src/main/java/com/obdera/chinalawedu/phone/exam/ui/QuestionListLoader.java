/*
 * Exam answer card, built on AnswerCardController with ExamActivity as the question page. Mode 1
 * selects review, and a null id list is replaced by an empty list, so the base class always gets a
 * list.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.Activity;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;

import java.util.ArrayList;

/**
 * 答题卡的内容。做题时（mode 0）：各题已做/未做，点题号回到那一题，“交卷”交给答题页；
 * 交卷后（mode 1）：得分和各题对错，点题号查看那一题的答案和解析。
 */
class QuestionListLoader extends AnswerCardController {
	QuestionListLoader(QuestionListActivity activity, int mode, int paperId, String paperViewId,
			ArrayList<String> questionIds) {
		super(activity, mode == 1, questionIds == null ? new ArrayList<String>() : questionIds, ExamActivity.class, 1);
	}

	@Override
	String reviewSummary(ArrayList<QuestionResult> list) {
		float score = 0;
		float total = 0;
		int right = 0;
		int wrong = 0;
		for (QuestionResult r : list) {
			score += r.getScore();
			total += r.getSplitScore();
			if (r.isRight()) {
				right++;
			} else if (r.getUserAnswer().length() > 0) {
				wrong++;
			}
		}
		return "得分：" + format(score) + " 分（满分 " + format(total) + "）  做对 " + right + " 题，做错 " + wrong
				+ " 题，未做 " + (questionIds.size() - right - wrong) + " 题";
	}

	private static String format(float f) {
		// Whole values drop the fraction, so 85.0 prints as 85 while 85.5 stays 85.5.
		return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
	}

	/** 从答题卡交卷：由打开答题卡的答题页确认并交卷 */
	@Override
	void submit() {
		Activity current = ((ModelApplication) activity.getApplicationContext()).getCurrentActivity();
		if (current instanceof ExamActivity && !current.isFinishing()) {
			((ExamActivity) current).showSubmitDialog(activity);
		} else {
			// With no live exam page to confirm the submission, the card just closes.
			activity.finish();
		}
	}
}
