/*
 * Handles the answer submission reply. Progress is hidden first. A code other than 1 toasts the
 * server message, or a default one. Otherwise the question view gets the correct answer, the
 * user's answer, the verdict and the analysis, its footer is shown, it is made unclickable, and
 * the bottom bar is hidden.
 */
package com.obdera.chinalawedu.phone.find;

import android.view.View;

import com.android.volley.Response;
import com.obdera.frame.widget.ToastUtil;

import org.json.JSONObject;

/**
 * 答案返回: {"code":1,"rightAnswer":"A","isRight":1,"analysis":"...","coin":n}; 答对时放金币动画
 */
class AnswerResponseListener implements Response.Listener<JSONObject> {

	private final ShakeQuestionActivity activity;
	/**
	 * The submitted answer, echoed into the view as the user's answer.
	 */
	private final String answer;

	AnswerResponseListener(ShakeQuestionActivity activity, String answer) {
		this.activity = activity;
		this.answer = answer;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.dismissProgress();
		if (response.optInt("code") != 1) {
			ToastUtil.showMessage(activity, response.optString("msg", "提交失败"));
			return;
		}
		boolean right = response.optInt("isRight") == 1;
		QuestionView view = activity.questionView;
		view.setRightAnswer(response.optString("rightAnswer"));
		view.setUserAnswer(answer);
		view.setIsRight(right);
		view.setAnalysis(response.optString("analysis"));
		view.showFooter();
		view.setClickable(false);
		activity.bottomView.setVisibility(View.GONE);
		// A missing or non-1 isRight counts as wrong, so no coin animation plays.
		if (right) {
			activity.showCoinAnimation(2000);
		}
	}
}
