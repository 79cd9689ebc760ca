/*
 * Volley error callback for answer submission. It hides the progress indicator and toasts a
 * network failure, and it leaves the question as it was so the user can submit again.
 */
package com.obdera.chinalawedu.phone.find;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.widget.ToastUtil;

/** 提交答案失败: 提示, 可以再提交 */
class AnswerErrorListener implements Response.ErrorListener {

	private final ShakeQuestionActivity activity;

	AnswerErrorListener(ShakeQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		ToastUtil.showMessage(activity, "提交失败,请检查网络");
	}
}
