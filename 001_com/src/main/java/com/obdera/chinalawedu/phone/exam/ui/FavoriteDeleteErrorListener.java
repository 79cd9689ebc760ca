/*
 * Volley error callback for the unfavorite request on the exam page. It shows the no-internet
 * toast unless the page is finishing, and the favorite mark stays as it was.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.widget.ToastUtil;

/**
 * 取消收藏请求失败（网络）
 */
class FavoriteDeleteErrorListener implements Response.ErrorListener {
	private final ExamActivity exam;

	FavoriteDeleteErrorListener(ExamActivity exam) {
		this.exam = exam;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (!exam.isFinishing()) {
			ToastUtil.show(exam, R.string.global_no_internet);
		}
	}
}
