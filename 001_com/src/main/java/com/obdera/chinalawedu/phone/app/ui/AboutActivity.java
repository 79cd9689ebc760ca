/*
 * Shows the About screen in one of two modes chosen by intent extras. The extra "title" fills the
 * title bar. When "setting" is true, the text views are filled from string resources and the app
 * version name. Otherwise the scroll view is hidden and a WebView loading the "flow" property URL
 * is added to the container. The left button is shown and goes back through
 * AboutBackClickListener, and the right button is hidden.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.ViewUtil;

/**
 * 
 * 
 * About activity，关于页面。显示版本信息等
 * 
 * 
 */
public class AboutActivity extends BaseActivity {

	private TextView appCodeText, siteNameText, suggestText1, suggestText2,
			suggestText3, titleText, leftButton;

	private LinearLayout aboutContainer;
	private ScrollView scrollView;
	private boolean isSetting;
	private String title;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.setting_about);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViews() {
		appCodeText = (TextView) findViewById(R.id.appcode);
		siteNameText = (TextView) findViewById(R.id.about_text1);
		suggestText1 = (TextView) findViewById(R.id.about_text2);
		suggestText2 = (TextView) findViewById(R.id.about_text3);
		suggestText3 = (TextView) findViewById(R.id.about_text4);

		aboutContainer = (LinearLayout) findViewById(R.id.about_linerlayout);
		scrollView = (ScrollView) findViewById(R.id.about_scrollview);

		titleText = (TextView) findViewById(R.id.titlebarTextView);
		leftButton = (TextView) findViewById(R.id.leftButton);
		ViewUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		leftButton.setVisibility(View.VISIBLE);
		findViewById(R.id.rightButton).setVisibility(View.GONE);

		// The starting intent must carry extras; getExtras() returns null otherwise and the next
		// line throws.
		Bundle extras = getIntent().getExtras();
		title = extras.getString("title");
		// A missing "setting" extra reads as false, which selects the web mode.
		isSetting = extras.getBoolean("setting");

		titleText.setText(title);
		if (isSetting) {
			showSettingInfo();
		} else {
			showWebInfo();
		}
	}

	@Override
	protected void setListeners() {

		leftButton.setOnClickListener(new AboutBackClickListener(this));

	}

	@Override
	protected void initHandler() {

	}

	@Override
	protected void release() {

	}

	private void showSettingInfo() {
		siteNameText.setText(R.string.site_name);
		suggestText1.setText(R.string.about_suggest1);
		suggestText2.setText(R.string.about_suggest2);
		suggestText3.setText(R.string.about_suggest3);
		// Shows the installed version name.
		appCodeText.setText(AppUtil.getVersionName(context));
	}

	private void showWebInfo() {
		// The WebView replaces the scroll view's content in the visible layout.
		scrollView.setVisibility(View.GONE);
		WebView wv = new WebView(context);
		String url = properties.getProperty("flow");
		wv.loadUrl(url);
		aboutContainer.addView(wv);
	}
}
