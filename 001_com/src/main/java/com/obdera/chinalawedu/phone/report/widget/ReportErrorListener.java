/*
 * Error listener for the score circle's course-report request: it shows a zero score with the
 * no-report title and then reports the part as finished.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.report.ReportHandler;

/**
 * 得分圆的课程报告请求失败：显示暂无报告
 */
public class ReportErrorListener implements Response.ErrorListener {
	private final ComplexCircleView view;
	private final Handler handler;

	public ReportErrorListener(ComplexCircleView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		view.showScore(0, "暂无报告", "");
		// Sent on failure as well, so the handler receives PART_DONE for this part whether the
		// request succeeds or fails.
		handler.sendEmptyMessage(ReportHandler.PART_DONE);
	}
}
