/*
 * Ends the history list's refresh, then checks the code in the upload reply; a successful upload
 * shows nothing.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.android.volley.Response;
import com.obdera.frame.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 上传听课记录的回复 {"code":"1"}；不是 1 时提示上传失败 */
class SaveHistoryListener implements Response.Listener<String> {
	private final HistoryActivity activity;

	SaveHistoryListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		activity.historyListView.stopRefresh();
		String code;
		try {
			code = new JSONObject(response).optString("code");
		} catch (JSONException e) {
			// A body that is not JSON falls back to an empty code and so counts as a failed
			// upload.
			code = "";
		}
		if (!"1".equals(code)) {
			ToastUtil.show(activity, "听课记录上传失败");
		}
	}
}
