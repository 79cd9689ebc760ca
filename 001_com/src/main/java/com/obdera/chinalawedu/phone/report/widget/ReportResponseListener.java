/*
 * Response listener for the score circle's course report: it parses the text as JSON, shows the
 * score and the beaten-students percentage when code is "1", otherwise the no-report state, and
 * then sends PART_DONE.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.os.Handler;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.report.ReportHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 得分圆的课程报告回复：code 为 1 时显示综合得分和超过的学员比例，否则显示暂无报告
 */
public class ReportResponseListener implements Response.Listener<String> {
	private final ComplexCircleView view;
	private final Handler handler;

	public ReportResponseListener(ComplexCircleView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	@Override
	public void onResponse(String response) {
		JSONObject reply;
		try {
			reply = new JSONObject(response);
		} catch (JSONException e) {
			reply = null;
		}
		if (reply != null && "1".equals(reply.optString("code"))) {
			// Missing fields default to 0, so a reply with only code 1 shows a score of 0 and
			// "超过了0%的学员".
			view.showScore((float) reply.optDouble("score", 0), "综合得分",
					"超过了" + reply.optInt("beat") + "%的学员");
		} else {
			view.showScore(0, "暂无报告", "");
		}
		handler.sendEmptyMessage(ReportHandler.PART_DONE);
	}
}
