/*
 * Collects device and app-run details into a JSON string and posts it, with the app key, the
 * current time and an MD5 digest of that time, to the stats server's uploadBaseInfo endpoint.
 * upload checks that a network is available, builds the content through getBaseInfoJson, assembles
 * the request map and hands it to BaseInfoTask. BaseInfoTask does the POST on a background thread
 * and logs the server's verdict on the main thread. Any exception thrown before the task starts is
 * caught and only printed, so callers get no signal either way.
 */
package com.obdera.lib.analysis;

import android.content.Context;
import android.os.AsyncTask;

import com.obdera.lib.crypto.MD5;
import com.obdera.lib.http.HttpUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 基础信息 phone
 * 
 */
public class BaseInfo {

	private Context context;

	public BaseInfo(Context context) {
		this.context = context;
	}

	public void upload() {
		try {
			if (NetUtil.detectAvailable(context)) {
				String content = getBaseInfoJson();
				// getBaseInfoJson returns null when a JSON put throws, and in that case nothing is
				// sent.
				if (StringUtil.isNotNull(content)) {
					HashMap<String, String> map = new HashMap<String, String>();
					String time = DateUtil.getDateString(new Date());
					String appkey = PhoneUtil.getAppKey(context);
					map.put("time", time);
					String PERSONAL_KEY = "PERSONAL_KEY_PLACEHOLDER";
					// pkey is the MD5 of the same time string that is sent as the time field,
					// followed by a fixed key, so the two fields go out as a matched pair.
					String pkey = MD5.getMD5(time + PERSONAL_KEY);
					map.put("pkey", pkey);
					map.put("appkey", appkey);
					map.put("content", content);
					new BaseInfoTask().execute(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取基础信息的json
	 * 
	 * @return String
	 */
	private String getBaseInfoJson() {
		String deviceid = PhoneUtil.getDeviceID(context);
		// 如果imei码为空 使用 androidID
		if (deviceid == null || deviceid.equals("")) {
			deviceid = PhoneUtil.getAndroidID(context);
		}

		String version = PhoneUtil.getPhoneVersion(context);
		String brand = PhoneUtil.getBrandModel(context);
		String resolution = PhoneUtil.getResolution(context);
		String network = PhoneUtil.getNetWork(context);
		String runtime = DateUtil.getDateString(new Date());
		String operator = PhoneUtil.getOperator(context);
		String appversion = PhoneUtil.getVerName(context);

		// The result has the shape {"phone":{deviceid, platform "1", version, brand, resolution},
		// "apprun":{network, runtime, operatorer, appversion}}. obj is reused for the second inner
		// object after the first one has been attached.
		JSONObject jObject = new JSONObject();
		String phone = "";
		JSONObject obj = null;
		try {
			obj = new JSONObject();

			obj.put("deviceid", deviceid);
			obj.put("platform", "1");
			obj.put("version", version);
			obj.put("brand", brand);
			obj.put("resolution", resolution);

			jObject.put("phone", obj);

			obj = new JSONObject();

			obj.put("network", network);
			obj.put("runtime", runtime);
			obj.put("operatorer", operator);
			obj.put("appversion", appversion);

			jObject.put("apprun", obj);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		phone = jObject.toString();
		return phone;
	}

	/**
	 * 程序启动 接口
	 * 
	 */
	class BaseInfoTask extends AsyncTask<HashMap<String, String>, Void, String> {

		private static final String TAG = "BaseInfoTask";
		private final String URL = "http://stats.example/analysisApi";
		private final String URL_UPLOAD_BASEINFO = "/uploadBaseInfo.shtm";

		public BaseInfoTask() {
		}

		@Override
		protected String doInBackground(HashMap<String, String>... params) {

			// Runs off the main thread. params[0] is the map built in upload, posted with UTF-8,
			// and the raw response string goes to onPostExecute.
			String json = HttpUtil.postWithString(URL
					+ URL_UPLOAD_BASEINFO, params[0], "UTF-8");
			return json;
		}

		protected void onPostExecute(String json) {
			// Success requires a reply that parses as JSON with code equal to the string "1". A
			// null or empty reply, a reply without "code", or any other code logs a failure, while
			// a parse error only prints the stack trace.
			if (StringUtil.isNotNull(json) && json.contains("code")) {
				try {
					JSONObject jo = new JSONObject(json);
					String code = jo.getString("code");
					if ("1".equals(code)) {
						// 提交成功
						Logger.info(TAG, "提交BaseInfo成功");
					} else {
						Logger.info(TAG, "提交BaseInfo失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Logger.info(TAG, "提交BaseInfo失败");
			}
		}
	}
}
