/*
 * Reports the cwares and videos found in an import package to the server as a signed POST, then
 * turns the reply into the PackageCware entries the server recognises. buildParams produces the
 * form map passed to the constructor. Volley sends that map through getParams, parses the reply in
 * parseNetworkResponse, and deliverResponse hands the list to the listener.
 */
package com.obdera.chinalawedu.phone.download.activate;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.cwarepackage.core.PackageCware;
import com.obdera.frame.util.DateUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 把课件包中的视频报给服务器：POST courseapi + ZIP_INFO_URL，参数 userID、time、cwareIDs（包中课件，逗号分隔）、
 * videoIDs（包中视频，逗号分隔）、pkey = md5(userID + time + PERSONAL_KEY)。
 * 回复 {"code":"1","cwares":[{cwareID,cwID,cwareName,courseID,videoID,title,chapterID,mediaType,url}]}：
 * 服务器认得的视频（以服务器的名称、地址为准），解析为 PackageCware 的列表；code 不是 "1" 时为出错。
 */
class ZipInfoRequest extends Request<List<PackageCware>> {
	/**
	 * Form fields sent as the POST body. The map is kept by reference, not copied.
	 */
	private final Map<String, String> params;
	private final Response.Listener<List<PackageCware>> listener;

	ZipInfoRequest(Map<String, String> params, Response.Listener<List<PackageCware>> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url(), errorListener);
		this.params = params;
		this.listener = listener;
	}

	private static String url() {
		Properties p = ConfigManager.getInstance().getProperties();
		return p.getProperty("courseapi") + p.getProperty("ZIP_INFO_URL");
	}

	static Map<String, String> buildParams(List<PackageCware> cwares, String uid) {
		// LinkedHashSet drops repeated cware ids and keeps first-seen order, while video ids are
		// appended for every entry. For example, entries (A,v1), (A,v2), (B,v3) give cwareIDs
		// "A,B" and videoIDs "v1,v2,v3".
		Set<String> cwareIds = new LinkedHashSet<String>();
		StringBuilder videoIds = new StringBuilder();
		for (PackageCware cware : cwares) {
			cwareIds.add(cware.getCwareId());
			// The comma goes in only when the builder is non-empty, so there is no leading comma;
			// an empty list gives empty strings for both fields.
			videoIds.append(videoIds.length() > 0 ? "," : "").append(cware.getVideoId());
		}
		StringBuilder ids = new StringBuilder();
		for (String id : cwareIds) {
			ids.append(ids.length() > 0 ? "," : "").append(id);
		}
		String time = DateUtil.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// A null uid is sent as an empty userID. The pkey below reads the stored value back, so
		// the field and the hash use the same text.
		params.put("userID", uid == null ? "" : uid);
		params.put("time", time);
		params.put("cwareIDs", ids.toString());
		params.put("videoIDs", videoIds.toString());
		// Unlike the activation-file request, this signature leaves out the id lists: it is md5 of
		// userID, time and PERSONAL_KEY joined together.
		params.put("pkey", MD5.getMD5(params.get("userID") + time
				+ ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY")));
		return params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<List<PackageCware>> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
			// A missing or non-"1" code becomes a ParseError for the error listener. With code
			// "1", an empty cwares array still succeeds and gives an empty list.
			if (!"1".equals(json.optString("code"))) {
				return Response.error(new ParseError(new IllegalStateException("code " + json.optString("code"))));
			}
			List<PackageCware> list = new ArrayList<PackageCware>();
			JSONArray cwares = json.getJSONArray("cwares");
			for (int i = 0; i < cwares.length(); i++) {
				JSONObject c = cwares.getJSONObject(i);
				// cwareID, cwID and videoID are required, because getString throws and fails the
				// whole reply. The other fields default to "", and mediaType defaults to 0.
				list.add(new PackageCware(c.getString("cwareID"), c.getString("cwID"), c.optString("cwareName"),
						c.optString("courseID"), c.getString("videoID"), c.optString("title"), c.optString("chapterID"),
						c.optInt("mediaType", 0), c.optString("url")));
			}
			return Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(List<PackageCware> response) {
		listener.onResponse(response);
	}
}
