/*
 * Submit button. It reads the chosen options from the question view and toasts if there are none.
 * Otherwise it sorts them, shows progress, and submits the joined string for the current question
 * id.
 */
package com.obdera.chinalawedu.phone.find;

import android.view.View;

import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 提交: 没选答案时提示, 否则把选中的字母按顺序连起来交给服务器
 */
class SubmitClickListener implements View.OnClickListener {

	private final ShakeQuestionActivity activity;

	SubmitClickListener(ShakeQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Question question = activity.questionView.getData();
		// With no question loaded there is nothing to submit.
		if (question == null) {
			return;
		}
		// Copied into a new list so that sorting does not reorder the view's own collection.
		List<String> chosen = new ArrayList<String>(activity.questionView.getChosenOptions());
		if (chosen.isEmpty()) {
			ToastUtil.showMessage(activity, "请选择答案");
			return;
		}
		// Sorting makes the answer independent of click order; picking C then A submits the same
		// as A then C.
		Collections.sort(chosen);
		activity.showProgress("正在提交...");
		activity.submitAnswer(question.getQuestionId(), StringUtil.join(chosen));
	}
}
