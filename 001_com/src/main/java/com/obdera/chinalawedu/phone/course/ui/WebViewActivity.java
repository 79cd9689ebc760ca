/*
 * Loads the page from the "url" intent extra into a WebView under the site-name title. The right
 * button is hidden and the back button is wired to WebViewBackClickListener.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.activity.BaseActivity;

public class WebViewActivity extends BaseActivity {
	private WebView webView;
	private Button backButton;
	private String url;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.home_webview_layout);
	}

	@Override
	protected void initData() {
		url = getIntent().getStringExtra("url");

	}

	@Override
	protected void initViews() {
		TextView titleBar = (TextView) findViewById(R.id.titlebarTextView);
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webview);
		// A missing extra leaves the WebView blank, though the title is still set.
		if (url != null) {
			// Add a scheme when the url has none
			if (!url.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
				url = "http://" + url;
			}
			webView.loadUrl(url);
		}
		titleBar.setText(R.string.site_name);

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void bindEvents() {
		backButton.setOnClickListener(new WebViewBackClickListener(this));

	}

	@Override
	protected void onAfterBind() {

	}

}
