/*
 * Background task that builds the find-list URL from config, fetches it, and parses the JSON into
 * FindItem objects. onPostExecute hands them to the activity's adapter as loaded items. An
 * exception, a null reply or a non-1 code yields null, which stops the refresh spinner and shows a
 * failure toast instead. Each item's icon type comes from the activity classifying its time
 * string.
 */
package com.obdera.chinalawedu.phone.find;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.config.ConfigManager;
import com.obdera.lib.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 加载发现列表: params[0] 查询参数串, params[1] 令牌。
 * 服务器返回 {"code":1,"list":[{"title","description","url","time","badge"}]}
 */
public class FindLoadTask extends AsyncTask<String, String, List<FindItem>> {

	private static final String TAG = "FindLoadTask";

	private final FindActivity activity;

	public FindLoadTask(FindActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<FindItem> doInBackground(String... params) {
		// Missing params become empty strings, so running with no arguments still builds a URL
		// with an empty token.
		String queryParam = params.length > 0 ? params[0] : "";
		String token = params.length > 1 ? params[1] : "";
		try {
			String url = buildUrl(queryParam, token);
			Log.v(TAG, url);
			// A null reply is treated the same as a failed request.
			String reply = HttpUtil.getWithString(url, null);
			return reply == null ? null : parse(reply);
		} catch (Exception e) {
			// The error is only logged here; the null result makes onPostExecute show the failure
			// toast.
			Log.e(TAG, e.toString());
			return null;
		}
	}

	private static String buildUrl(String queryParam, String token) throws Exception {
		Properties properties = ConfigManager.getInstance().getProperties();
		StringBuilder url = new StringBuilder(properties.getProperty("courseapi")
				+ properties.getProperty("FIND_LIST_INTERFACE"));
		// Uses '?' when the configured base has no query yet and '&' otherwise. For example, a
		// base ending in list gets '?', and one ending in list?a=1 gets '&'.
		url.append(url.indexOf("?") < 0 ? '?' : '&');
		if (!TextUtils.isEmpty(queryParam)) {
			// The query string is appended as given, without encoding, and then '&' so the token
			// can follow.
			url.append(queryParam).append('&');
		}
		// Only the token is URL-encoded, and a null token becomes an empty token= value.
		url.append("token=").append(URLEncoder.encode(token == null ? "" : token, "UTF-8"));
		return url.toString();
	}

	/**
	 * code 不为 1 时返回 null(加载失败)
	 */
	private List<FindItem> parse(String json) throws Exception {
		JSONObject root = new JSONObject(json.trim());
		// A missing code reads as 0, so it also counts as a failure.
		if (root.optInt("code") != 1) {
			return null;
		}
		// A code of 1 with no list gives an empty, non-null list, which clears the loaded items
		// instead of showing an error.
		List<FindItem> items = new ArrayList<FindItem>();
		JSONArray list = root.optJSONArray("list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.optJSONObject(i);
				if (obj == null) {
					// Array entries that are not objects are skipped.
					continue;
				}
				FindItem item = new FindItem();
				item.title = obj.optString("title", "");
				item.description = obj.optString("description", "");
				item.url = obj.optString("url", "");
				// 1 未开始, 2 进行中, 时间无法解析时为 3(其他)
				int timeType = activity.classifyTime(obj.optString("time", ""));
				// A time class of 0 maps to icon type 3, and other values pass through unchanged.
				item.iconType = timeType == 0 ? 3 : timeType;
				item.badgeCount = obj.optInt("badge", 0);
				items.add(item);
			}
		}
		return items;
	}

	@Override
	protected void onPostExecute(List<FindItem> result) {
		// The spinner stops in both outcomes.
		activity.refreshLayout.setRefreshing(false);
		if (result != null) {
			activity.adapter.setLoadedItems(result);
		} else {
			Toast.makeText(activity.getApplicationContext(), R.string.find_load_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled(List<FindItem> result) {
		// 被新的加载取代或界面销毁时不更新界面
	}
}
