/*
 * Once the subject list arrives, this asks the activity for a random question id and requests that
 * question. An empty id and a subjects error end in the same state: progress hidden, error view
 * shown and bottom bar hidden.
 */
package com.obdera.chinalawedu.phone.find;

import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.app.helper.PushRegistrar;

import java.util.ArrayList;

/**
 * 取回“我的考试”后再选一个科目取题; 没有科目时显示错误
 */
class QuestionLoadListener implements PushRegistrar.SubjectsListener {

	private final ShakeQuestionActivity activity;

	QuestionLoadListener(ShakeQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubjects(ArrayList<SubjectInfo> subjects) {
		String qid = activity.pickRandomQuestionId();
		// An empty id is routed to onError, so both failure cases share one path.
		if (qid.length() == 0) {
			onError();
		} else {
			activity.requestQuestion(qid);
		}
	}

	@Override
	public void onError() {
		activity.dismissProgress();
		activity.errorView.setVisibility(android.view.View.VISIBLE);
		activity.bottomView.setVisibility(android.view.View.GONE);
	}
}
