/*
 * Saves the server's columns through SubscribeStore, then reads them back, so the screen shows
 * what the store returns rather than the raw array.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.user.manager.SubscribeStore;

import org.json.JSONArray;

/** 服务器给出的栏目：存在本机后显示 */
class SubscribeResponseListener implements Response.Listener<JSONArray> {
	private final NewsSubscribeActivity activity;

	SubscribeResponseListener(NewsSubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONArray subjects) {
		activity.hideLoading();
		SubscribeStore.saveSubscriptions(subjects);
		activity.subscribeItems = SubscribeStore.getSubscriptions();
		// The adapter is bound before the content is made visible.
		activity.bindAdapter();
		activity.showContent();
	}
}
