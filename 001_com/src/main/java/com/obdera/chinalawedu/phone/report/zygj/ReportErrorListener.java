/*
 * Error listener for the ZYGJ report request: it ends the pull-to-refresh spinner on the activity
 * and shows a toast asking the user to pull down and retry.
 */
package com.obdera.chinalawedu.phone.report.zygj;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 章元报告请求失败：停止刷新并提示
 */
public class ReportErrorListener implements Response.ErrorListener {
	private final ZYGJReportActivity activity;

	public ReportErrorListener(ZYGJReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.refreshLayout.setRefreshing(false);
		Toast.makeText(activity.getApplicationContext(), "报告加载失败，请下拉重试", Toast.LENGTH_SHORT).show();
	}
}
