/*
 * Shows a tutor's course introduction as a row of tabs above stacked WebViews. setLayout starts
 * the load: it shows a progress dialog and queues a Volley GET for ShoppingApi's introduce URL.
 * The response is parsed into a list of page URLs, and a message to handler then builds one tab
 * and one WebView for each URL and closes the dialog. Tapping a tab changes which WebView is
 * visible. Back moves through the visible page's history before leaving the screen.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.api.ShoppingApi;
import com.obdera.chinalawedu.phone.shopping.entity.IntroduceResult;
import com.obdera.chinalawedu.phone.shopping.parser.IntroduceParser;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.DialogUtil;

import java.util.List;

public class ShoppingIntroduceActivity extends BaseActivity {
	static final String TAG = ShoppingIntroduceActivity.class.getSimpleName();

	private Button leftButton;
	/**
	 * tabViews and webViews are parallel arrays sized to urls; index i in each belongs together
	 * and is stored as both views' tag.
	 */
	TextView[] tabViews;
	List<String> urls;
	WebView[] webViews;
	/**
	 * The page shown now, used by onBackPressed; null until the tabs are built.
	 */
	WebView currentWebView;
	ProgressBar progressBar;
	private FrameLayout contentLayout;
	private LinearLayout tabLayout;
	private Handler handler;
	private String tutorId;
	private ProgressDialog progressDialog;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void initHandler() {
		// responseListener sends here, so handler must exist before a response arrives; any
		// message rebuilds the tabs from the current urls.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				buildTabs();
				dismissProgress();
			}
		};

	}

	@Override
	protected void initVariables() {
		Intent intent = getIntent();
		tutorId = intent.getStringExtra("tutorId");
	}

	@Override
	protected void findViews() {
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		tabLayout = (LinearLayout) findViewById(R.id.web_title);
		contentLayout = (FrameLayout) findViewById(R.id.web_content);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	private void loadIntroduce() {
		showProgress("正在加载,请稍后...");
		requestIntroduce();
	}

	/**
	 * 请求课程介绍信息
	 */
	private void requestIntroduce() {
		Logger.info(TAG, "获取课程介绍");
		Intent intent = getIntent();
		// Reads tutorId from the intent again, so the URL does not depend on initVariables having
		// run first.
		tutorId = intent.getStringExtra("tutorId");
		String url = ShoppingApi.getIntroduceUrl(tutorId);
		StringRequest request = new StringRequest(
				Request.Method.GET, url ,
				responseListener, errorListener);
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	Response.Listener<String> responseListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String responseStr) {
			IntroduceResult result = new IntroduceParser().parseXML(responseStr);
			// A null parse result leaves urls null, which buildTabs takes as nothing to show.
			urls = result == null ? null : result.getUrls();
			handler.sendEmptyMessage(0);
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// On error only the dialog closes; no tabs are built and the content area stays empty.
			dismissProgress();
		}
	};

	@Override
	protected void setLayout() {
		setContentView(R.layout.shopping_introduce);
		// Loading starts as soon as the layout is set.
		loadIntroduce();
	}

	final void buildTabs() {
		if (urls == null)
			return;
		int tabSize = urls.size();
		tabViews = new TextView[tabSize];
		webViews = new WebView[tabSize];
		LinearLayout.LayoutParams li = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins are raw values, 10 on the left and right of each tab.
		li.setMargins(10, 0, 10, 0);
		for (int i = 0; i < tabSize; i++) {
			tabViews[i] = new TextView(this);
			tabViews[i].setTextSize(20);
			tabViews[i].setGravity(Gravity.CENTER_VERTICAL);
			tabViews[i].setTextColor(getResources().getColor(R.color.gray));
			tabViews[i].setBackgroundResource(R.drawable.buy_tab_bg);
			tabViews[i].setOnClickListener(tabClickListener);
			webViews[i] = new WebView(this);
			tabLayout.addView(tabViews[i], li);
			// Inserting at index 0 puts each new WebView beneath the earlier ones; only the first
			// stays VISIBLE, so the stacking order does not decide what shows.
			contentLayout.addView(webViews[i], 0,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			tabViews[i].setTag(i);
			webViews[i].setTag(i);
			webViews[i].setWebChromeClient(chromeClient);
			webViews[i].setWebViewClient(webViewClient);
			webViews[i].loadUrl(urls.get(i));
			// With three URLs: page 0 is visible and its tab blue, pages 1 and 2 are INVISIBLE
			// with gray tabs, and all three start loading at once.
			if (i != 0) {
				webViews[i].setVisibility(View.INVISIBLE);
			} else {
				currentWebView = webViews[i];
				tabViews[i].setTextColor(getResources().getColor(R.color.blue));
			}
		}
	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Tapping tab 2 of three grays tabs 0 and 1, hides their pages, and makes page 2
			// current and visible.
			int index = (Integer) v.getTag();
			// 选中后的管理
			for (int i = 0; i < tabViews.length; i++) {
				if (index != i) {
					tabViews[i].setTextColor(getResources().getColor(R.color.gray));
					webViews[i].setVisibility(View.INVISIBLE);
				} else {
					tabViews[i].setTextColor(getResources().getColor(R.color.blue));
					currentWebView = webViews[i];
				}
			}
			currentWebView.setVisibility(View.VISIBLE);
		}
	};

	WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			ShoppingIntroduceActivity.this.setProgress(newProgress * 1000);
			ShoppingIntroduceActivity.this.progressBar.setProgress(newProgress);
			// The bar hides once the page reports 100 and shows again for any lower value, such as
			// when a new link starts loading.
			ShoppingIntroduceActivity.this.progressBar
					.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
		}
	};

	WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets each link load inside the same WebView, which builds the
			// history that onBackPressed steps through.
			return false;
		}
	};

	@Override
	protected void setListeners() {
		leftButton.setOnClickListener(backClickListener);
	}

	@Override
	public void onBackPressed() {
		if (currentWebView != null && currentWebView.canGoBack()) {
			currentWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 关闭进度条
	 */
	final void dismissProgress() {
		// Cancels and forgets the dialog, and does nothing when none is open.
		if (context != null && progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * 显示进度条
	 */
	private void showProgress(String text) {
		if (context != null) {
			// Any earlier dialog is cancelled first, so only one is open at a time.
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			progressDialog = DialogUtil.createProgressDialog(this, text);
			progressDialog.show();
		}
	}

	@Override
	protected void onStop() {
		// Closing the dialog here means a later handler message finds none left to dismiss.
		if (progressDialog != null && context != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onStop();
	}

	@Override
	protected void release() {
	}

}
