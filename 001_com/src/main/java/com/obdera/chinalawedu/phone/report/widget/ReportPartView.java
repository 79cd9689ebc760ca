/*
 * Base for the learning-report parts: a vertical layout with a label on top, where loadReport()
 * issues a course-report request through the app's Volley queue. A reply whose code is "1" goes to
 * the subclass's show(); a failed request, unparsable text or another code goes to showEmpty()
 * instead. Each finished attempt sends ReportHandler.PART_DONE to the handler passed in. The
 * pending request is kept in a field so cancelRequest() can cancel it, and loadReport() calls
 * cancelRequest() first so this view has at most one request pending.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.report.ReportHandler;
import com.obdera.chinalawedu.phone.shopping.net.UrlHelper;
import com.obdera.frame.activity.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习报告的一部分：请求课程报告（getCourseReport.shtm），显示其中自己那部分数字；
 * 没有报告（请求失败或 code 不是 1）时显示“暂无数据”。完成后给 handler 发 ReportHandler.PART_DONE
 */
public abstract class ReportPartView extends LinearLayout {
	protected final TextView textView;
	private StringRequest request;

	public ReportPartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		textView = new TextView(context);
		addView(textView);
	}

	public void loadReport(String uid, String courseId, final Handler handler) {
		// Cancelling first means an earlier call's request is cancelled before this one replaces
		// it in the field.
		cancelRequest();
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(courseId)) {
			// The nearby user's page passes no handler and keeps the numbers it set.
			if (handler != null) {
				showEmpty();
				handler.sendEmptyMessage(ReportHandler.PART_DONE);
			}
			return;
		}
		String url = UrlHelper.getUrl(new String[] { "uid", uid, "courseID", courseId });
		request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject reply = null;
				try {
					reply = new JSONObject(response);
				} catch (JSONException e) {
					// Text that is not JSON is treated like a missing report rather than thrown
					// out of the listener.
					reply = null;
				}
				if (reply != null && "1".equals(reply.optString("code"))) {
					show(reply);
				} else {
					showEmpty();
				}
				handler.sendEmptyMessage(ReportHandler.PART_DONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showEmpty();
				handler.sendEmptyMessage(ReportHandler.PART_DONE);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	public void cancelRequest() {
		if (request != null) {
			request.cancel();
			request = null;
		}
	}

	/** 显示回复中本部分的数字 */
	protected abstract void show(JSONObject reply);

	protected void showEmpty() {
		textView.setText("暂无数据");
	}
}
