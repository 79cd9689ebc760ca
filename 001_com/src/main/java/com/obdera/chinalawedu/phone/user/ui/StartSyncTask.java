/*
 * Replies to another user from the message screen using the same POST as PraiseTask, then toasts
 * the result.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 回应一位同学（赞 1、加油 2）：参数依次为 uid、sid、会话、对方 uid、类型、版本、平台；
 * 与资料页的评价同一个请求（PraiseTask.post）（应答 code 1 成功，-1 今天已评价过）。
 */
class StartSyncTask extends AsyncTask<String, Void, Integer> {
	private final NearMsgActivity activity;
	private final int type;

	StartSyncTask(NearMsgActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	protected Integer doInBackground(String... args) {
		// The form uses args 0, 1, 3, 5 and 6 plus the constructor's type, so args must still hold
		// seven values.
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("uid", args[0]);
		form.put("sid", args[1]);
		form.put("toUid", args[3]);
		form.put("type", String.valueOf(type));
		form.put("version", args[5]);
		form.put("platform", args[6]);
		return PraiseTask.post(form);
	}

	@Override
	protected void onPostExecute(Integer code) {
		if (activity.isFinishing()) {
			return;
		}
		// Example: code 1 with type 1 gives the returned-praise text, and code 1 with any other
		// type gives the cheer text. Code -1 gives the already-rated text.
		String text = code == 1 ? (type == 1 ? "已回赞" : "已为他加油") : code == -1 ? "今天已经评价过了" : "提交失败，请稍后再试";
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
