/*
 * Reads code from the early-download reply; a body that is not valid JSON is handled like a
 * failure code.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.android.volley.Response;
import com.obdera.frame.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 申请提前开通下载的回复 {"code":"1"}：成功时提示并关闭界面，否则提示申请失败 */
class OpenDownloadListener implements Response.Listener<String> {
	private final OpenDownloadActivity activity;

	OpenDownloadListener(OpenDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		String code;
		try {
			code = new JSONObject(response).optString("code");
		} catch (JSONException e) {
			// An empty code always takes the failure branch below, so the page stays open.
			code = "";
		}
		if ("1".equals(code)) {
			ToastUtil.show(activity, "申请已提交");
			activity.finish();
		} else {
			ToastUtil.show(activity, "申请失败，请稍后再试");
		}
	}
}
