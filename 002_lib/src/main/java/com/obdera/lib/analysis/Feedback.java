/*
 * Sends a user's feedback text and email, plus device id, app key, app version, time and a
 * time-based MD5 digest, to the stats server's uploadFeedback endpoint. The outcome is reported
 * through a Handler supplied by the caller. upload checks the content and the network, builds the
 * map and starts FeedbackTask. FeedbackTask's onPostExecute then sends FEEDBACK_SUCCESS or
 * FEEDBACK_FAULT as an empty message.
 */
package com.obdera.lib.analysis;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.obdera.lib.crypto.MD5;
import com.obdera.lib.http.HttpUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 意见反馈 phone
 * 
 */
public class Feedback {

	/**
	 * These are the message what codes sent to the handler, and callers tell the outcomes apart by
	 * these values.
	 */
	public static final int FEEDBACK_SUCCESS = 2221;
	public static final int FEEDBACK_FAULT = 2222;

	private Context context;
	private Handler handler;

	public Feedback(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void upload(String email, String content) {
		try {
			// If content is empty or no network is available, no task starts and the handler
			// receives no message at all, not even FEEDBACK_FAULT.
			if (StringUtil.isNotNull(content)
					&& NetUtil.detectAvailable(context)) {
				HashMap<String, String> map = new HashMap<String, String>();
				String time = DateUtil.getDateString(new Date());
				map.put("time", time);
				String PERSONAL_KEY = "PERSONAL_KEY_PLACEHOLDER";
				String pkey = MD5.getMD5(time + PERSONAL_KEY);
				map.put("pkey", pkey);
				String deviceid = PhoneUtil.getDeviceID(context);
				// This is the same fallback as in BaseInfo: when the device id is null or empty,
				// the Android id is sent in its place.
				if (deviceid == null || "".equals(deviceid)) {
					deviceid = PhoneUtil.getAndroidID(context);
				}
				map.put("deviceid", deviceid);
				map.put("appkey", PhoneUtil.getAppKey(context));
				map.put("version", PhoneUtil.getVerName(context));
				map.put("email", email);
				map.put("content", content);
				new FeedbackTask(handler).execute(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class FeedbackTask extends AsyncTask<HashMap<String, String>, Void, String> {

		/** 提交意见反馈的域名 **/
		public static final String URL = "http://stats.example/analysisApi";
		/** 提交意见反馈的接口 **/
		private final String URL_UPLOAD_FEEDBACK = "/uploadFeedback.shtm";

		private Handler handler;

		public FeedbackTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected String doInBackground(HashMap<String, String>... params) {

			String json = HttpUtil.postWithString(URL + URL_UPLOAD_FEEDBACK,
					params[0], "UTF-8");
			return json;
		}

		/**
		 * Runs on the main thread and sends exactly one message on every path. It sends success
		 * only for code "1", and a fault for any other code, a parse failure, or a missing or
		 * code-less response.
		 */
		protected void onPostExecute(String json) {
			if (StringUtil.isNotNull(json) && json.contains("code")) {
				try {
					JSONObject jo = new JSONObject(json);
					String code = jo.getString("code");
					if ("1".equals(code)) {
						// 提交成功
						handler.sendEmptyMessage(FEEDBACK_SUCCESS);
					} else {
						handler.sendEmptyMessage(FEEDBACK_FAULT);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(FEEDBACK_FAULT);
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(FEEDBACK_FAULT);
			}
		}
	}
}
