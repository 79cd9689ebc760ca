/*
 * Base reply handler for favorite and unfavorite requests. It parses the code, calls the
 * subclass's done on "1", and otherwise toasts the failure text given at construction.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.obdera.frame.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器收藏/取消收藏的应答 {"code":"1"}：收下后更新本机记录和按钮（done），否则提示 failure
 */
abstract class FavoriteCallback implements Response.Listener<String> {
	final ExamActivity exam;
	private final String failure;

	FavoriteCallback(ExamActivity exam, String failure) {
		this.exam = exam;
		this.failure = failure;
	}

	@Override
	public void onResponse(String response) {
		// Checked before parsing, so a closing page gets neither done nor a toast.
		if (exam.isFinishing()) {
			return;
		}
		String code;
		try {
			code = new JSONObject(response).optString("code");
		} catch (JSONException e) {
			// Bad JSON falls through to the failure toast.
			code = "";
		}
		if ("1".equals(code)) {
			done();
		} else {
			ToastUtil.show(exam, failure);
		}
	}

	abstract void done();
}
