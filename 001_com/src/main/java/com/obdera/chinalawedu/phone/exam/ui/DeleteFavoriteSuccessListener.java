/*
 * Handles the server reply to unfavoriting a question in practice. A code of "1" confirms and
 * removes the current question from the activity; anything else shows a failure toast.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器取消收藏的应答 {"code":"1"}：从练习中去掉这道题
 */
class DeleteFavoriteSuccessListener implements Response.Listener<String> {
	private final ErrorOrStoreActivity activity;

	DeleteFavoriteSuccessListener(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		boolean ok;
		try {
			// Unparseable JSON counts as a failure, the same as a missing or different code.
			ok = "1".equals(new JSONObject(response).optString("code"));
		} catch (JSONException e) {
			ok = false;
		}
		if (activity.isFinishing()) {
			return;
		}
		if (ok) {
			ToastUtil.show(activity, R.string.exam_faovrite_cancel);
			activity.removeCurrentQuestion();
		} else {
			ToastUtil.show(activity, "取消收藏失败");
		}
	}
}
