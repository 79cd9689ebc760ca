/*
 * Chapter homework answer card, built on AnswerCardController. Ids come from the "questions" extra
 * of the launching intent, TaskExamActivity is the question page, and mode 1 selects review. The
 * stored part name is added to every review intent.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.Activity;
import android.content.Intent;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;

import java.util.ArrayList;

/**
 * 章节作业的答题卡。做题时（mode 0）：已做/未做，点题号回到那一题，“交卷”交给答题页；
 * 交卷后（mode 1）：得分和对错，点题号查看那一题的答案和解析。
 */
class TaskQuestionListController extends AnswerCardController {
	private final String partName;

	TaskQuestionListController(Activity activity, int mode, String partName) {
		super(activity, mode == 1, idsOf(activity.getIntent().getSerializableExtra("questions")),
				TaskExamActivity.class, 1);
		this.partName = partName;
	}

	@Override
	String reviewSummary(ArrayList<QuestionResult> list) {
		float score = 0;
		float total = 0;
		int right = 0;
		for (QuestionResult r : list) {
			score += r.getScore();
			total += r.getSplitScore();
			right += r.isRight() ? 1 : 0;
		}
		// Scores are printed as plain floats, so a full paper reads, for example, "8.0（满分 10.0）".
		return "得分：" + score + "（满分 " + total + "）  做对 " + right + " 题，共 " + questionIds.size() + " 题";
	}

	@Override
	void submit() {
		Activity current = ((ModelApplication) activity.getApplicationContext()).getCurrentActivity();
		// Submission goes through confirmSubmit only when the homework page is current and alive;
		// otherwise the tap does nothing.
		if (current instanceof TaskExamActivity && !current.isFinishing()) {
			((TaskExamActivity) current).confirmSubmit(activity);
		}
	}

	@Override
	Intent reviewIntent(String questionId) {
		// Adds partname on top of whatever the base review intent already carries.
		return super.reviewIntent(questionId).putExtra("partname", partName);
	}
}
