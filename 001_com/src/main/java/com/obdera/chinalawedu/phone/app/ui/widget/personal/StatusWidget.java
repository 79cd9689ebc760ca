/*
 * Shows three personal status figures and keeps the last values fetched from the server, along
 * with the uid they belong to. loadStatus sends a signed GET and replaces any pending request
 * under the same tag. A successful reply stores the values. Both success and failure end in
 * refresh, which shows the stored values only if the current login still has that uid and shows
 * "--" otherwise.
 */
package com.obdera.chinalawedu.phone.app.ui.widget.personal;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Properties;

/**
 * 个人中心的学习状态：已购课程数、学习分钟数、签到天数。loadStatus 向服务器取数据，
 * refresh 按最近一次取到的数据显示；未登录或还没有数据时显示"--"。
 */
public class StatusWidget {

	private static final String REQUEST_TAG = "StatusWidget";

	private final View view;
	private final TextView courseNumText;
	private final TextView studyTimeText;
	private final TextView signDaysText;

	/** 数据所属的用户；换了用户之后旧数据不再显示 */
	private String statusUid;
	/**
	 * The three texts from the last successful reply; they are shown only while statusUid matches
	 * the logged-in uid.
	 */
	private String courseNum;
	private String studyTime;
	private String signDays;

	public StatusWidget(Activity activity) {
		view = LayoutInflater.from(activity).inflate(R.layout.tabs_personal_status, null);
		courseNumText = (TextView) view.findViewById(R.id.status_course_num);
		studyTimeText = (TextView) view.findViewById(R.id.status_study_time);
		signDaysText = (TextView) view.findViewById(R.id.status_sign_days);
	}

	public View getView() {
		return view;
	}

	public void refresh() {
		// Before the first successful load statusUid is null, and after a logout or user switch it
		// no longer matches, so in both cases "--" is shown.
		boolean valid = AppConfig.isLogin() && statusUid != null
				&& statusUid.equals(AppConfig.getUid());
		courseNumText.setText(valid ? courseNum : "--");
		studyTimeText.setText(valid ? studyTime : "--");
		signDaysText.setText(valid ? signDays : "--");
	}

	/**
	 * 已登录且有网络时请求
	 * GET courseapi + PERSONAL_STATUS_INTERFACE ?userID&time&pkey，pkey = MD5(userID + time + PERSONAL_KEY3)，
	 * 返回 {"code":"1","courseNum":n,"studyTime":分钟,"signDays":n}
	 */
	public void loadStatus(Activity activity) {
		// When logged out or offline nothing is requested and the displayed values stay as they
		// are.
		if (!AppConfig.isLogin() || !NetUtil.isNetworkAvailable(activity)) {
			return;
		}
		// The uid is captured before sending, so the reply is stored under the user who asked even
		// if the login changes before it arrives.
		final String uid = AppConfig.getUid();
		Properties properties = ConfigManager.getInstance().getProperties();
		// The same time string goes into both the query and the signature.
		String time = DateUtil.getDateString(new Date());
		// The signature is the MD5 of uid, time and the configured key joined in that order with
		// no separator.
		String pkey = MD5.getMD5(uid + time + properties.getProperty("PERSONAL_KEY3"));
		// appendQueryParameter encodes each value, so the uid and time are escaped in the URL.
		String url = Uri.parse(properties.getProperty("courseapi")
				+ properties.getProperty("PERSONAL_STATUS_INTERFACE")).buildUpon()
				.appendQueryParameter("userID", uid)
				.appendQueryParameter("time", time)
				.appendQueryParameter("pkey", pkey).build().toString();
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Only code "1" replaces the stored values, and any missing field becomes "0";
					// other codes keep the earlier values.
					if ("1".equals(json.optString("code"))) {
						statusUid = uid;
						courseNum = json.optString("courseNum", "0");
						studyTime = json.optString("studyTime", "0");
						signDays = json.optString("signDays", "0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so the view then shows whatever was stored
				// before.
				refresh();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 保留上次的数据，网络恢复后（NetConnectedReceiver）会再取
				refresh();
			}
		});
		// Any earlier unfinished request is cancelled first, so only the newest reply updates the
		// fields.
		BaseApplication.getInstance().cancelPendingRequests(REQUEST_TAG);
		BaseApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}
}
