/*
 * Shows one of two pages in the setting_about layout, chosen by the "setting" extra. One is the
 * about page, filled from string resources and the app's version name. The other is the protocol
 * page: the scroll view is hidden and a new WebView loading the "protocol" property is added to
 * the content layout. The title comes from the "title" extra.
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

public class ProtocolActivity extends BaseActivity {

	private TextView titleTextView;
	private TextView leftButton;
	private TextView aboutText1,aboutText2,aboutText3,aboutText4;
	private LinearLayout contentLayout;
	private ScrollView scrollView;
	private String titleText;
	private TextView appCodeView;
	private boolean fromSetting;

	@Override
	protected void initLayout() {
		this.setContentView(R.layout.setting_about);

	}
	@Override
	protected void initData() {

	}

	@Override
	protected void findViews() {
		appCodeView = (TextView) findViewById(R.id.appcode);
		aboutText1 = (TextView) findViewById(R.id.about_text1);
		aboutText2 = (TextView) findViewById(R.id.about_text2);
		aboutText3 = (TextView) findViewById(R.id.about_text3);
		aboutText4 = (TextView) findViewById(R.id.about_text4);
		contentLayout = (LinearLayout) findViewById(R.id.about_linerlayout);
		scrollView = (ScrollView) findViewById(R.id.about_scrollview);
		titleTextView = (TextView) findViewById(R.id.titlebarTextView);
		leftButton = (TextView) findViewById(R.id.leftButton);
		// Enlarges the back button's touch area on all four sides by the given amounts.
		ViewUtil.expandTouchArea(leftButton, 100, 100,
                100, 100);
		leftButton.setVisibility(android.widget.TextView.VISIBLE);
		findViewById(R.id.rightButton).setVisibility(TextView.GONE);
		// The activity must be started with extras, since getExtras returns null otherwise and the
		// next line throws; a missing "setting" key reads as false and shows the protocol page.
		Bundle bundle = this.getIntent().getExtras();
		this.titleText = bundle.getString("title");
		this.fromSetting = bundle.getBoolean("setting");
		titleTextView.setText(this.titleText);
		if(this.fromSetting){
			this.showAboutText();
		}else{
			this.showProtocolPage();
		}
	}

	@Override
	protected void setListeners() {
		leftButton.setOnClickListener(new ProtocolBackListener(this));
	}

	@Override
	protected void initContent() {
	}

	@Override
	protected void release() {
	}

	private void showAboutText(){
		this.aboutText1.setText(R.string.site_name);
		this.aboutText2.setText(R.string.about_suggest1);
		this.aboutText3.setText(R.string.about_suggest2);
		this.aboutText4.setText(R.string.about_suggest3);
		appCodeView.setText(AppUtil.getVersionName(context));
	}

	private void showProtocolPage(){
		this.scrollView.setVisibility(View.GONE);
		// The WebView is created in code with default settings, so JavaScript stays off for the
		// protocol page.
		WebView webView = new WebView(context);
		// properties comes from the superclass chain; a missing "protocol" key passes null to
		// loadUrl.
		webView.loadUrl(properties.getProperty("protocol"));
		this.contentLayout.addView(webView);
	}

}
