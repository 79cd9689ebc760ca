/*
 * Ends the history list's refresh first. Then, when code is "1" and nextBeginTime is non-empty, it
 * shows the stored position as minutes and seconds.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.android.volley.Response;
import com.obdera.frame.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 下次开始听的时间 {"code":"1","videoID","nextBeginTime"(秒)}：有记录时提示从哪里接着听 */
class NextBeginTimeListener implements Response.Listener<String> {
	private final HistoryActivity activity;

	NextBeginTimeListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		activity.historyListView.stopRefresh();
		try {
			JSONObject json = new JSONObject(response);
			String seconds = json.optString("nextBeginTime");
			if ("1".equals(json.optString("code")) && seconds.length() > 0) {
				int s = Integer.parseInt(seconds);
				// For example, 125 seconds gives 125/60 = 2 and 125%60 = 5, shown as 02:05;
				// minutes are not capped at 59.
				ToastUtil.show(activity, String.format("上次听到 %02d:%02d", s / 60, s % 60));
			}
		} catch (JSONException e) {
			ToastUtil.show(activity, "获取听课进度失败");
		} catch (NumberFormatException e) {
			ToastUtil.show(activity, "获取听课进度失败");
		}
	}
}
