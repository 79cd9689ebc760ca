/*
 * Background task that posts a prepared log map to the uploadLog endpoint and writes a success or
 * failure line to Logger; it reports nothing back to its caller. Success means the response parses
 * as JSON whose code is the string "1".
 */
package com.obdera.lib.analysis;

import android.os.AsyncTask;

import com.obdera.lib.http.HttpUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 提交日志的任务
 * 
 */
class LogTask extends AsyncTask<HashMap<String, String>, Void, String> {

	private static final String TAG = "LogTask";
	private final String URL = "http://stats.example/analysisApi";
	private final String URL_UPLOAD_LOG = "/uploadLog.shtm";

	public LogTask() {
	}

	@Override
	protected String doInBackground(HashMap<String, String>... params) {

		// params[0] is the single map that Log.upload passes to execute, and any further params
		// are ignored.
		String json = HttpUtil.postWithString(URL
				+ URL_UPLOAD_LOG, params[0], "UTF-8");
		return json;
	}

	protected void onPostExecute(String json) {
		if (StringUtil.isNotNull(json) && json.contains("code")) {
			try {
				JSONObject jo = new JSONObject(json);
				String code = jo.getString("code");
				if ("1".equals(code)) {
					// 提交成功
					Logger.info(TAG, "提交LogTask成功");
				} else {
					Logger.info(TAG, "提交LogTask失败");
				}
			} catch (Exception e) {
				// Unlike BaseInfoTask, a parse error here also logs the failure line.
				e.printStackTrace();
				Logger.info(TAG, "提交LogTask失败");
			}
		} else {
			Logger.info(TAG, "提交LogTask失败");
		}
	}
}
