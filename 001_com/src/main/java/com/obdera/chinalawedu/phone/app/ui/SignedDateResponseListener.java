/*
 * Replaces the calendar's signed days with the dates from a successful reply and reports their
 * count; a code other than 1, bad JSON or an unparsable date shows the failure text instead.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 本月签到记录的回复：{"code":1,"dates":["2026-12-01","2026-12-03"]}，
 * 把这些日期标到日历上，底部显示本月签到天数。
 */
class SignedDateResponseListener implements Response.Listener<String> {

	private final SignInActivity activity;

	SignedDateResponseListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		if (activity.isFinishing()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			if (json.optInt("code", 0) != 1) {
				activity.bottomMsgView.setText("获取签到记录失败");
				return;
			}
			JSONArray dates = json.optJSONArray("dates");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			// 刷新时先清掉旧的记录，addSignCal 每次都会重建日历页
			activity.calendarView.getSignCals().clear();
			// A missing dates array counts as zero days, so the calendar is left with no marks and
			// the bottom line reports zero.
			int count = dates == null ? 0 : dates.length();
			for (int i = 0; i < count; i++) {
				Calendar cal = Calendar.getInstance();
				// Each entry must be yyyy-MM-dd; one bad entry throws into the catch, and the
				// dates added before it stay on the calendar.
				cal.setTime(format.parse(dates.getString(i)));
				activity.calendarView.addSignCal(cal);
			}
			activity.bottomMsgView.setText("本月已签到" + count + "天");
		} catch (Exception e) {
			Log.w(SignInActivity.logTag, "signed dates reply: " + e);
			activity.bottomMsgView.setText("获取签到记录失败");
		}
	}
}
