/*
 * Volley error callback for the calendar screen: closes the loading dialog and toasts a failure,
 * leaving the days already drawn as they are.
 */
package com.obdera.chinalawedu.phone.faq.daytest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.widget.ToastUtil;

/** 日历数据取失败 */
class CalendarErrorListener implements Response.ErrorListener {

	private final CalendarActivity activity;

	CalendarErrorListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DialogUtil.dismissLoading(activity);
		ToastUtil.show(activity, "获取日历信息失败");
	}
}
