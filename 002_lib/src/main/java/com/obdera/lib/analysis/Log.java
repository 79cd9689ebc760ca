/*
 * Wraps one free-text report in a versioned, timestamped JSON log entry and uploads it through
 * LogTask. upload is static and needs only a Context. It builds the entry with getLogJSONObject
 * and wraps it in a one-element logs array with getLogJson. It then adds the same time, pkey,
 * deviceid and appkey fields the other uploaders send.
 */
package com.obdera.lib.analysis;

import android.content.Context;

import com.obdera.lib.crypto.MD5;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.DateUtil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志模块<br>
 * 
 */
public class Log {

	public static void upload(final Context context, final String report) {
		// A null report passes this check; only the empty string is rejected.
		if (context == null || "".equals(report)) {
			return;
		}
		try {
			if (NetUtil.detectAvailable(context)) {
				JSONObject reportObject = Log.getLogJSONObject(context, report);
				HashMap<String, String> map = new HashMap<String, String>();
				String time = DateUtil.getDateString(new Date());
				map.put("time", time);
				String PERSONAL_KEY = "PERSONAL_KEY_PLACEHOLDER";
				String pkey = MD5.getMD5(time + PERSONAL_KEY);
				map.put("pkey", pkey);
				String deviceid = PhoneUtil.getDeviceID(context);
				// 如果imei码为空 使用 androidID
				if (deviceid == null || deviceid.equals("")) {
					deviceid = PhoneUtil.getAndroidID(context);
				}
				map.put("deviceid", deviceid);
				map.put("appkey", PhoneUtil.getAppKey(context));
				map.put("content", getLogJson(context, reportObject));
				new LogTask().execute(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把单条log包装成要提交到后台的json
	 * 
	 * @param obj
	 * @return String
	 */
	private static String getLogJson(Context context, JSONObject obj) {
		// Produces {"logs":[obj]}, an array holding the single entry. On a JSON error it returns
		// an empty string, which upload still sends as the content field.
		JSONObject jObject = new JSONObject();
		String logs = "";
		try {
			JSONArray jArray = new JSONArray();
			jArray.put(obj);
			jObject.put("logs", jArray);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		logs = jObject.toString();
		return logs;
	}

	/**
	 * 生成带版本号和时间的log对象
	 * 
	 * @param report
	 * @return JSONObject
	 */
	private static JSONObject getLogJSONObject(Context context, String report) {
		String version = PhoneUtil.getVerName(context);
		String createtime = DateUtil.getDateString(new Date());

		// A JSONException is only printed, so the returned object may lack some of the three
		// fields but is never null.
		JSONObject obj = new JSONObject();
		try {
			obj.put("version", version);
			obj.put("createtime", createtime);
			obj.put("report", report);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
