/*
 * Shows the fetched information HTML in the web view after rewriting its single-quoted image
 * addresses against the site base URL.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;

import com.android.volley.Response;

/** 资讯正文取到：图片的站内地址改为手机站的地址后显示 */
class RequestSuccessListener implements Response.Listener<String> {
	private final InfoDetailActivity activity;

	RequestSuccessListener(InfoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String body) {
		activity.progressBar.setVisibility(View.GONE);
		String site = activity.getBaseUrl();
		// The same site is also the base URL, so relative links in the page resolve against it.
		activity.webView.loadDataWithBaseURL(site, InfoDetailActivity.rewriteSingleQuotedImages(body, site),
				"text/html", "UTF-8", null);
	}
}
