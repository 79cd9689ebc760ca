/*
 * Volley GET request for one page of news. The constructor builds the URL from configuration, the
 * uid, and that user's subscribed column ids as read from SubscribeStore at construction time,
 * followed by the caller's parameters. parseNetworkResponse turns the JSON body into News objects,
 * and deliverResponse hands the resulting list to the listener.
 */
package com.obdera.chinalawedu.phone.user.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.chinalawedu.phone.user.entity.News;
import com.obdera.chinalawedu.phone.user.manager.SubscribeStore;
import com.obdera.frame.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 一页资讯：courseapi + NEWS_LIST ?uid=&subjectIDs=（用户订阅的栏目，逗号分隔）&page=&size=，
 * 返回 {"code":1,"news":[{"id","title","time","category","url"}]}
 */
public class NewsListRequest extends Request<List<News>> {

	private final Response.Listener<List<News>> listener;

	/**
	 * Both values pass through as strings; for example, page "1" and size "20" become page=1 and
	 * size=20 in the query.
	 */
	public static Map<String, String> getParams(String page, String size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		params.put("size", size);
		return params;
	}

	public NewsListRequest(Context context, String uid, Map<String, String> params,
			Response.Listener<List<News>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url(uid, params), errorListener);
		this.listener = listener;
	}

	private static String url(String uid, Map<String, String> params) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// Subscriptions are joined with commas, so ids a and b give subjectIDs=a,b before
		// Uri.Builder percent-encodes the value; a user with no subscriptions sends an empty
		// value.
		Uri.Builder builder = Uri.parse(properties.getProperty("courseapi") + properties.getProperty("NEWS_LIST"))
				.buildUpon().appendQueryParameter("uid", uid)
				.appendQueryParameter("subjectIDs", TextUtils.join(",", SubscribeStore.getSubscribed(uid)));
		// Caller parameters follow uid and subjectIDs, in HashMap iteration order.
		for (Map.Entry<String, String> e : params.entrySet()) {
			builder.appendQueryParameter(e.getKey(), e.getValue());
		}
		return builder.build().toString();
	}

	@Override
	protected Response<List<News>> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
			// Any code other than 1 is a failure, including a missing code, for which optInt gives
			// 0.
			if (json.optInt("code") != 1) {
				return Response.error(new ParseError());
			}
			JSONArray array = json.getJSONArray("news");
			List<News> list = new ArrayList<News>();
			for (int i = 0; i < array.length(); i++) {
				// optString yields an empty string for a missing field, so one incomplete entry
				// does not reject the whole page.
				JSONObject item = array.getJSONObject(i);
				list.add(new News(item.optString("id"), item.optString("title"), item.optString("time"),
						item.optString("category"), item.optString("url")));
			}
			return Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(List<News> response) {
		listener.onResponse(response);
	}
}
