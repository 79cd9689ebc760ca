/*
 * Response listener for the ZYGJ report: it stops the refresh spinner, parses the reply with Gson
 * into GsonZYGJInfo, converts it to items and either fills the activity's adapter and score circle
 * or clears the list and shows the empty state.
 */
package com.obdera.chinalawedu.phone.report.zygj;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obdera.acc.classroom.sdk.gson.GsonZYGJInfo;

import java.util.List;

/**
 * 章元报告回复（GsonZYGJInfo 的 JSON）：头部显示章元考试总得分，列表显示各章元；
 * 回复为空或没有章元时显示空状态（暂无报告）
 */
public class ReportResponseListener implements Response.Listener<String> {
	private final ZYGJReportActivity activity;

	public ReportResponseListener(ZYGJReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		activity.refreshLayout.setRefreshing(false);
		GsonZYGJInfo info = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				info = new Gson().fromJson(response, GsonZYGJInfo.class);
			} catch (JsonParseException e) {
				// A parse failure is only logged; info stays null and the empty state is shown
				// below.
				Log.w("ZYGJReportActivity", e.toString());
			}
		}
		List<ZygjReportItem> items = info == null ? null : info.to();
		if (items == null || items.isEmpty()) {
			// Passing null clears the adapter's groups, so items from an earlier load are not left
			// on screen.
			activity.adapter.setItems(null);
			activity.circleView.showScore(0, "暂无报告", "还没有章元学习记录");
			return;
		}
		activity.adapter.setItems(items);
		activity.circleView.showScore(info.assessmentTotalScore, "章元考试总得分", "共" + items.size() + "个章元");
	}
}
