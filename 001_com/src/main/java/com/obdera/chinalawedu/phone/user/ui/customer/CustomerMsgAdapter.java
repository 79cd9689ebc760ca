/*
 * Counts unread assistant messages without marking them read and reports the count as a string
 * through OnLoadListener. No listener is called on a code other than 1 or on JSON that cannot be
 * parsed.
 */
package com.obdera.chinalawedu.phone.user.ui.customer;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Properties;

/**
 * 助教新留言数：取最近 pageSize 条留言（courseapi + CHAT_MSG_LIST ?uid=&sid=&limit=&read=0，不标为已读），
 * 数第 lastAccept 条以后助教发的（sender 不是用户账号 acc 的）
 */
public class CustomerMsgAdapter {

	public interface OnLoadListener {
		void onLoaded(String count);
	}

	public interface OnUpdateListener {
		void onUpdated(String count);
	}

	private final String uid;
	/**
	 * Default size of the fetched message window. setPageSize changes it.
	 */
	private int pageSize = 100;

	/** userName: the caller passes the greeting name; the request sends the login's session id */
	public CustomerMsgAdapter(Context context, String uid, String userName) {
		this.uid = uid;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void load(final OnLoadListener listener) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// The sid is read from AppConfig at load time, not taken from a constructor argument.
		String url = Uri.parse(properties.getProperty("courseapi") + properties.getProperty("CHAT_MSG_LIST")).buildUpon()
				.appendQueryParameter("uid", uid).appendQueryParameter("sid", AppConfig.getSid())
				.appendQueryParameter("limit", String.valueOf(pageSize)).appendQueryParameter("read", "0")
				.build().toString();
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("code") == 1) {
						JSONArray msgs = json.getJSONArray("msgs");
						String acc = json.optString("acc");
						int count = 0;
						// Counting starts at lastAccept, with a negative value treated as 0, and a
						// value past the end counts nothing. Example: lastAccept 3 and five
						// messages, where index 3 is from acc and index 4 from someone else, give
						// 1.
						for (int i = Math.max(0, json.optInt("lastAccept")); i < msgs.length(); i++) {
							if (!acc.equals(msgs.getJSONObject(i).optString("sender"))) {
								count++;
							}
						}
						listener.onLoaded(String.valueOf(count));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Request errors are swallowed without calling the listener.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		// 与留言页同一标签，关闭页面时一起取消
		BaseApplication.getInstance().addToRequestQueue(request, "ChatMsgActivity");
	}
}
