/*
 * Shows a web page given by the "page" extra under the title given by the "title" extra. WebView
 * settings are applied in findViews, and onCreate then reads the extras and loads the URL. webView
 * and titleTextView are assigned only in findViews, so they must be set by the time super.onCreate
 * returns.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.activity.BaseActivity;

public class QuestionActivity extends BaseActivity {

	private TextView titleTextView;
	private TextView leftButton;
	private WebView webView;
	private String pageUrl;
	private String pageTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readExtras();
		webView.loadUrl(pageUrl);
		titleTextView.setText(pageTitle);
	}

	private void readExtras() {
		// Started without extras, getExtras returns null and this line throws
		// NullPointerException.
		Bundle bundle = this.getIntent().getExtras();
		this.pageUrl = bundle.getString("page");
		this.pageTitle = bundle.getString("title");
	}

	@Override
	protected void initLayout() {
		this.setContentView(R.layout.setting_question);

	}

	@Override
	protected void setListeners() {
		leftButton.setOnClickListener(new QuestionBackListener(this));
	}

	@Override
	protected void findViews() {
		titleTextView = (TextView) findViewById(R.id.titlebarTextView);
		leftButton = (TextView) findViewById(R.id.leftButton);
		findViewById(R.id.rightButton).setVisibility(TextView.GONE);
		leftButton.setVisibility(android.widget.TextView.VISIBLE);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		// JavaScript on, no saved form data or passwords, zoom allowed, and LOAD_NO_CACHE so pages
		// come from the network instead of the cache.
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		

	}

	@Override
	protected void initContent() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void release() {
	}

}
