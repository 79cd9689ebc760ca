/*
 * Builds a signed GET request for a course's activation file and passes only the "file" string
 * from the JSON reply to the listener. The URL and its signature are computed once, in the
 * constructor through url, so the time parameter is fixed when the request object is created, not
 * when it is sent.
 */
package com.obdera.chinalawedu.phone.download.activate;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 课件的激活文件（只发给买了这门课的用户）：GET courseapi + CWARE_FILE_URL，参数 userID、cwID、time、
 * pkey = md5(userID + cwID + time + PERSONAL_KEY)。回复 {"code":"1","file":"..."}，交给 listener 的是 file；
 * code 不是 "1"（未登录、未购买）时为出错。
 */
public class CwareFileRequest extends Request<String> {
	private final Response.Listener<String> listener;

	public CwareFileRequest(String cwId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url(cwId), errorListener);
		this.listener = listener;
	}

	private static String url(String cwId) {
		Properties p = ConfigManager.getInstance().getProperties();
		String uid = AppConfig.getUid();
		String time = DateUtil.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", uid);
		params.put("cwID", cwId);
		params.put("time", time);
		// The hash input is uid, cwId, time and PERSONAL_KEY joined with no separator. A null uid
		// or a missing property enters the hash input as the text "null".
		params.put("pkey", MD5.getMD5(uid + cwId + time + p.getProperty("PERSONAL_KEY")));
		return StringUtil.buildUrl(p.getProperty("courseapi") + p.getProperty("CWARE_FILE_URL"), params);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes the body with the charset named in the response headers, or UTF-8 if none is
			// given.
			JSONObject json = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
			// optString returns "" when code is absent, so a missing code is handled like a
			// refusal: it becomes a ParseError and reaches the error listener.
			if (!"1".equals(json.optString("code"))) {
				return Response.error(new ParseError(new IllegalStateException("code " + json.optString("code"))));
			}
			return Response.success(json.getString("file"), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
