/*
 * Opens the page given by the "Url" intent extra in a WebView with JavaScript enabled, under a
 * title bar whose text comes from the "Title" extra. PageClient and ChromeClient get this activity
 * to handle page events.
 */
package com.obdera.chinalawedu.phone.find;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.ui.BaseTitleActivity;

public class WebActivity extends BaseTitleActivity {

	ProgressBar progressBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		Intent intent  = this.getIntent();
		if(intent!=null){
			String title = intent.getStringExtra("Title");
			titleBar.setTitle(title);
		} else {
			 titleBar.setTitle("");
		}
		titleBar.showBackButton();
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// A maximum of 100 matches WebView page progress, which runs from 0 to 100.
		progressBar.setMax(100);
		webView = (WebView)findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new PageClient(this));
		webView.setWebChromeClient(new ChromeClient(this));	
		Intent intent2 = this.getIntent();
		// The page loads only when an intent is present.
		if(intent2!=null){
			String url = intent2.getStringExtra("Url");
			webView.loadUrl(url);
			Log.v("jpush", "web url is "+ url);
		}
	}
}
