/*
 * Builds a hidden TextView, fills it from a Volley GET reply, and opens the stored url when
 * clicked. load queues the request. show keeps only the first app, sets url and the text, and
 * reveals the view. An error reply or bad JSON hides the view, while a valid reply with no apps or
 * a code other than "1" leaves visibility unchanged.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.PhoneUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置页底部的应用推荐：向服务器取推荐给本应用（appkey）用户的应用，显示第一个，点一下打开它的下载页。
 * 没有推荐或取不到时不显示。
 */
class AppRecommendBanner {
	private final Context context;
	private final TextView view;
	/**
	 * Null until a recommendation is shown, so a click before then does nothing.
	 */
	private String url;

	AppRecommendBanner(Context context) {
		this.context = context;
		view = new TextView(context);
		// setPadding takes raw pixels, not dp.
		view.setPadding(24, 24, 24, 24);
		view.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (url != null) {
					AppRecommendBanner.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
	}

	View getView() {
		return view;
	}

	/** GET courseapi + RECOMMEND_APPS?appkey=…，回复 {"code":"1","apps":[{"name","info","url"}]} */
	void load() {
		String api = ConfigManager.getInstance().getProperties().getProperty("courseapi")
				+ ConfigManager.getInstance().getProperties().getProperty("RECOMMEND_APPS") + "?appkey="
				+ PhoneUtil.getAppKey(context);
		// No method is given, so this is a GET. Volley delivers both callbacks on the main thread,
		// where they can change the view.
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(api, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				show(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				view.setVisibility(View.GONE);
			}
		}));
	}

	private void show(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONArray apps = json.optJSONArray("apps");
			// All three conditions must hold. A missing apps array or a code other than "1" leaves
			// the view unchanged.
			if ("1".equals(json.optString("code")) && apps != null && apps.length() > 0) {
				JSONObject app = apps.getJSONObject(0);
				url = app.optString("url");
				view.setText("推荐：" + app.optString("name") + "  " + app.optString("info"));
				view.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			view.setVisibility(View.GONE);
		}
	}
}
