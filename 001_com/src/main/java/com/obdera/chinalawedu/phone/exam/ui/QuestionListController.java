/*
 * Answer card for error/favorite practice, built on AnswerCardController. The base class gets
 * review mode, which is on only for cmd 4, the ids that idsOf takes from the passed list, and
 * ErrorOrStoreActivity as the question page.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.Activity;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;

import java.util.ArrayList;

/**
 * 错题/收藏练习的答题卡。练习中：已做/未做，点题号回到那一题，“交卷”交给练习页；
 * 交卷后（cmd 4）：对错，点题号逐题查看答案和解析。
 */
class QuestionListController extends AnswerCardController {
	QuestionListController(Activity activity, int cmd, ArrayList questions) {
		super(activity, cmd == 4, idsOf(questions), ErrorOrStoreActivity.class, 4);
	}

	@Override
	String reviewSummary(ArrayList<QuestionResult> list) {
		int right = 0;
		for (QuestionResult r : list) {
			right += r.isRight() ? 1 : 0;
		}
		// The total comes from questionIds, not from list; for example, 3 right results out of 5
		// ids reads "做对 3 题，共 5 题".
		return "做对 " + right + " 题，共 " + questionIds.size() + " 题";
	}

	@Override
	void submit() {
		Activity current = ((ModelApplication) activity.getApplicationContext()).getCurrentActivity();
		// Hands off only when the practice page is the app's current activity and still alive; in
		// any other case the tap does nothing.
		if (current instanceof ErrorOrStoreActivity && !current.isFinishing()) {
			((ErrorOrStoreActivity) current).showSubmitDialog(activity);
		}
	}
}
