package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.obdera.frame.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器取消收藏的应答 {"code":"1"}：收下后更新本机记录和按钮
 */
class FavoriteDeleteCallback implements Response.Listener<String> {
	private final ExamActivity exam;

	FavoriteDeleteCallback(ExamActivity exam) {
		this.exam = exam;
	}

	@Override
	public void onResponse(String response) {
		if (exam.isFinishing()) {
			return;
		}
		String code;
		try {
			code = new JSONObject(response).optString("code");
		} catch (JSONException e) {
			code = "";
		}
		if ("1".equals(code)) {
			exam.unmarkFavorite();
		} else {
			ToastUtil.show(exam, "取消收藏失败");
		}
	}
}
