/*
 * Reports a usage duration to the statistics server. upload builds a parameter map from a
 * timestamp, a digest of the timestamp plus a fixed key, a device identifier, the app key and the
 * duration, then posts it from a background thread. Errors are swallowed in both stages, so the
 * caller gets no result or failure signal.
 */
package com.obdera.lib.analysis;

import android.content.Context;

import com.obdera.lib.crypto.MD5;
import com.obdera.lib.http.HttpUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户使用时长统计和上传类
 * 
 */
public class UseTime {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public UseTime(Context context) {

		this.context = context;
	}

	/**
	 * 执行上传功能
	 * @param totaltime 需要上传的时间
	 */
	public void upload(long totaltime) {
		
		try {
			
			// Nothing is sent for a zero or negative duration, a null context, or when no network
			// is available.
			if (totaltime > 0 && context != null && NetUtil.detectAvailable(context)) {

				Map<String, String> params = new HashMap<String, String>();

				String time = DateUtil.getString(new Date());
				params.put("time", time);

				final String PERSONAL_KEY = "YOUR_PERSONAL_KEY";
				String pkey = MD5.getMD5(time + PERSONAL_KEY);
				
				params.put("pkey", pkey);

				String deviceid = PhoneUtil.getDeviceID(context);
				// Falls back to the Android ID when the device ID is null or empty.
				if (deviceid == null || "".equals(deviceid)) {
					deviceid = PhoneUtil.getAndroidID(context);
				}
				params.put("deviceid", deviceid);
				
				params.put("appkey", PhoneUtil.getAppKey(context));
				params.put("totaltime", String.valueOf(totaltime));
				
				// Fire and forget: upload returns as soon as the thread starts.
				new UseTimeTask(params).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 内部执行上传task
	 * 
	 */
	class UseTimeTask extends Thread {

		/**
		 * 上传map
		 */
		Map<String, String> map;
		
		/**
		 * 上传的URL
		 */
		private final String URL="http://stats.service.example/analysisApi";
		
		/**
		 * 上传时长url
		 */
		private final String URL_UPLOAD_USE_TIME="/uploadUseTime.shtm";

		/**
		 * 构造方法
		 * 
		 * @param map
		 *            使用时长表
		 */
		public UseTimeTask(Map<String, String> map) {
			this.map = map;
		}

		@Override
		public void run() {
			
			try {
				String uploadURL = URL+URL_UPLOAD_USE_TIME;
				// The parameters are posted as UTF-8, and the server's reply is ignored.
				HttpUtil.postWithString(uploadURL, map, "UTF-8");
			} catch (Exception e) {
				//不做处理
			}
		}
	}
}
