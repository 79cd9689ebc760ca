/*
 * Sends one rating of another user as a form POST and shows a toast for the answer code. The
 * static post method is also used by StartSyncTask.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.obdera.frame.config.ConfigManager;
import com.obdera.lib.http.HttpUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 给一位同学赞/加油/踩：参数依次为 uid、用户名、sid、对方 uid、类型、版本、平台；
 * POST locationapi + NEARBY_PRAISE，应答 {"code":1}（0：失败，-1：今天已经评价过）。
 */
class PraiseTask extends AsyncTask<String, Void, Integer> {
	/**
	 * These are the form keys, in the order callers must pass their seven arguments.
	 */
	private static final String[] NAMES = { "uid", "userName", "sid", "toUid", "type", "version", "platform" };
	private final NearUserInfoActivity activity;
	private final int type;

	PraiseTask(NearUserInfoActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	protected Integer doInBackground(String... args) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (int i = 0; i < NAMES.length; i++) {
			// args must hold at least seven values. The type that is sent comes from args[4],
			// while the toast text uses the type given to the constructor.
			form.put(NAMES[i], args[i]);
		}
		return post(form);
	}

	/** POST 这份表单到 locationapi + NEARBY_PRAISE，返回应答的 code（失败为 0）；消息页的回应也用它 */
	static int post(Map<String, String> form) {
		try {
			Properties p = ConfigManager.getInstance().getProperties();
			return new JSONObject(HttpUtil.postWithString(p.getProperty("locationapi") + p.getProperty("NEARBY_PRAISE"),
					form, "UTF-8")).optInt("code");
		} catch (Exception e) {
			// Any network or JSON failure reads as code 0, which is handled as a failure.
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer code) {
		if (activity.isFinishing()) {
			return;
		}
		String[] done = { "", "已赞", "已为他加油", "已踩" };
		// Example: code 1 with type 2 picks done[2]. Code -1 gives the already-rated text, and any
		// other code gives the failure text.
		String text = code == 1 ? done[type] : code == -1 ? "今天已经评价过了" : "提交失败，请稍后再试";
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
