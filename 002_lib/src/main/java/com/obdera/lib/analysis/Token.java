/*
 * Registers a user id with the stats server from a background thread. It posts the platform, the
 * app key, the user id and a token made from the app key and an Android id, along with time and
 * pkey fields. The request is sent once with no retry, and its outcome is only logged. The task
 * judges success solely by whether a non-null stream came back.
 */
package com.obdera.lib.analysis;

import android.content.Context;

import com.obdera.lib.crypto.MD5;
import com.obdera.lib.http.HttpUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.KeyUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.DateUtil;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

/**
 * 提交token
 * 
 */
public class Token {

	private Context context;

	private static final String TAG = "TokenTask";

	/** token的域名 **/
	private final String URL = "http://stats.example/analysisApi";
	/** token的接口 **/
	private final String TOKEN_INTERFACE = "/uploadToken.shtm";

	public Token(Context context) {
		this.context = context;
	}

	/**
	 * 提交token的方法<br>
	 * 
	 * @param uid
	 *            用户id
	 */
	public void upload(String uid) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Uses DateUtil.getString, as Sign does, rather than getDateString, so the time format may
		// differ from BaseInfo, Feedback and Log.
		String time = DateUtil.getString(new Date());
		String appkey = PhoneUtil.getAppKey(context);
		String androidid = KeyUtil.getKeyAndroidId(context);

		map.put("time", time);
		String pkey = MD5.getMD5(time + "PERSONAL_KEY_PLACEHOLDER");
		map.put("pkey", pkey);

		map.put("platform", "1");
		map.put("appkey", appkey);
		map.put("userid", uid);
		// The token format is appkey + "_" + androidid; for example, app key abc and id 123 give
		// abc_123.
		map.put("token", appkey + "_" + androidid);

		new TokenTask(map).start();
	}

	/**
	 * 提交token的子线程
	 * 
	 */
	class TokenTask extends Thread {

		HashMap<String, String> map;

		public TokenTask(HashMap<String, String> map) {
			this.map = map;
		}

		public void run() {
			// Success here means only that postWithStream returned a non-null stream; the body is
			// not read or parsed.
			InputStream inputStream = HttpUtil.postWithStream(URL
					+ TOKEN_INTERFACE, map, "utf-8");
			if (inputStream != null) {
				Logger.info(TAG, "提交token成功");
			} else {
				Logger.info(TAG, "提交token失败");
			}
			super.run();
		}
	}
}
