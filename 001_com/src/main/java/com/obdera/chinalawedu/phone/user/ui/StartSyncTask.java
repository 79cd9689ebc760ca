package com.obdera.chinalawedu.phone.user.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.obdera.frame.config.ConfigManager;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Properties;

/**
 * 回应一位同学（赞 1、加油 2）：参数依次为 uid、sid、会话、对方 uid、类型、版本、平台；
 * 与资料页的评价同一个请求 POST locationapi + NEARBY_PRAISE（应答 code 1 成功，-1 今天已评价过）。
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
		try {
			String form = "uid=" + URLEncoder.encode(args[0], "UTF-8") + "&sid=" + URLEncoder.encode(args[1], "UTF-8")
					+ "&toUid=" + URLEncoder.encode(args[3], "UTF-8") + "&type=" + type + "&version="
					+ URLEncoder.encode(args[5], "UTF-8") + "&platform=" + args[6];
			Properties p = ConfigManager.getInstance().getProperties();
			return new JSONObject(NearbyHttp.request(p.getProperty("locationapi") + p.getProperty("NEARBY_PRAISE"), form))
					.optInt("code");
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer code) {
		if (activity.isFinishing()) {
			return;
		}
		String text = code == 1 ? (type == 1 ? "已回赞" : "已为他加油") : code == -1 ? "今天已经评价过了" : "提交失败，请稍后再试";
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
