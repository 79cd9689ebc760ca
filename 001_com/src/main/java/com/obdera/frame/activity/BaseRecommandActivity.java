/*
 * Title activity base whose two Volley listeners pass a recommendation list or a request error
 * straight to the abstract onLoadData and onLoadError hooks. A subclass can hand these fields to a
 * request and implement only those two callbacks.
 */
package com.obdera.frame.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.app.ui.BaseTitleActivity;
import com.obdera.frame.entity.RecommendItem;

import java.util.List;

public abstract class BaseRecommandActivity extends BaseTitleActivity {
	Response.Listener<List<RecommendItem>> successListener = new Response.Listener<List<RecommendItem>>() {
		@Override
		public void onResponse(List<RecommendItem> response) {
			onLoadData(response);
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			onLoadError(error);
		}
	};

	public abstract void onLoadData(List<RecommendItem> items);

	public abstract void onLoadError(VolleyError error);
}
