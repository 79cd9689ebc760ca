/*
 * Loads the URL list for the major in the "Major_Id" extra with a Volley GET and shows each URL as
 * a tab over its own WebView. successListener parses the response with IntroduceParser, builds the
 * tabs when at least one URL comes back, and closes the progress dialog. errorListener hands off
 * to the handler, which closes the dialog and shows a toast. A tab and its WebView share an index
 * stored as their tag, and currentWebView tracks the visible page for tab switching and back
 * navigation.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.DialogUtil;

import java.util.List;

/**
 * 课程介绍
 */
public class ShoppingAboutActivity extends BaseActivity {
	// 页面标识
	static final String TAG = ShoppingAboutActivity.class.getSimpleName();
	// 返回按钮
	private TextView backButton;
	// 专业id
	private String majorId;
	// Web链接内容
	List<String> urls;
	// 动态Tab标题
	private LinearLayout webTitleLayout;
	// 内容
	private FrameLayout webContentLayout;
	// 进度条
	ProgressBar progressBar;
	// 当前显示的webview
	WebView currentWebView;
	// 显示form的标签
	TextView[] tabViews;
	// 显示的webview
	WebView[] webViews;
	// 进度对话框
	private ProgressDialog progressDialog;
	// handler
	private Handler handler;

	@Override
	protected void initHandler() {
		// errorListener is the only sender in this class; it posts what 0, and handleMessage
		// ignores what, so any message means a failed load.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				dismissProgress();
				// 加载错误
				Toast.makeText(getApplicationContext(), "网络访问不成功,请稍后再试",
						Toast.LENGTH_LONG).show();
				return false;
			}
		});
	}

	@Override
	protected void release() {

	}

	@Override
	protected void initData() {
		majorId = getIntent().getStringExtra("Major_Id");
	}

	@Override
	protected void findViews() {
		TextView title = (TextView) findViewById(R.id.titlebarTextView);
		title.setText("班次对比");
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		backButton = (TextView) findViewById(R.id.leftButton);
		backButton.setVisibility(View.VISIBLE);
		// 增加返回键的响应区域
		ViewUtil.expandTouchArea(backButton, 0, 0, 0, 100);
		webTitleLayout = (LinearLayout) findViewById(R.id.web_title);
		webContentLayout = (FrameLayout) findViewById(R.id.web_content);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	
	
	@Override
	protected void onStop() {
		// The dialog is dismissed on stop so it does not stay on screen after the page is hidden.
		if (progressDialog != null && context != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onStop();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.shopping_introduce);
		// Loading starts right after the layout is set.
		loadIntroduce();
	}

	// 加载课程介绍
	private void loadIntroduce() {
		// Without network it only shows a toast; no request is made and there is no retry.
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			showProgress("正在加载,请稍后...");
			requestIntroduce();
		} else {
			Toast.makeText(getApplicationContext(), "请检查网络是否连接", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 获取课程介绍成功
	Response.Listener<String> successListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String jsonStr) {
			// A null body skips parsing but still closes the dialog. A parsed result with no URLs
			// builds no tabs and shows no toast.
			if (jsonStr != null) {
				IntroduceResult result = new IntroduceParser()
						.parseXML(jsonStr);
				if (result != null) {
					urls = result.getUrls();
					if (urls != null && urls.size() > 0) {
						buildTabs();
					}
				} else {
					Toast.makeText(getApplicationContext(), "加载数据为空", Toast.LENGTH_SHORT).show();
				}
			}
			dismissProgress();
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			handler.sendEmptyMessage(0);
		}
	};

	// 获取课程基础接口数据
	private void requestIntroduce() {
		Logger.info(TAG, "获取课程介绍");
		// Re-reads the extra, so the id set in initData is overwritten with the same value.
		majorId = getIntent().getStringExtra("Major_Id");
		String url = ShoppingApi.getIntroduceUrl(majorId);
		Log.v("shop", url);
		// Method 0 is Volley's GET.
		StringRequest request = new StringRequest(0,
				url, successListener, errorListener);
		BaseApplication.getInstance().getRequestQueue().add(request);

	}

	/**
	 * 动态Tab
	 * 
	 */
	final void buildTabs() {
		// With three URLs you get three tabs and three WebViews; only webViews[0] is visible and
		// tab 0 is blue. Every page starts loading at once, and each new WebView is inserted at
		// index 0 of the frame, under the earlier ones.
		if (urls != null) {
			int count = urls.size();
			tabViews = new TextView[count];
			webViews = new WebView[count];
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 0,
					10, 0);
			for (int i = 0; i < count; i++) {
				tabViews[i] = new TextView(this);
				tabViews[i].setTextSize(20);
				tabViews[i].setGravity(Gravity.CENTER_VERTICAL);
				tabViews[i].setTextColor(getResources().getColor(R.color.gray));
				tabViews[i].setBackgroundResource(R.drawable.buy_tab_bg);
				tabViews[i].setOnClickListener(tabClickListener);
				webViews[i] = new WebView(this);
				webTitleLayout.addView(tabViews[i], layoutParams);
				webContentLayout.addView(webViews[i], 0, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				tabViews[i].setTag(i);
				webViews[i].setTag(i);
				webViews[i].setWebChromeClient(chromeClient);
				webViews[i].setWebViewClient(webViewClient);
				webViews[i].loadUrl(urls.get(i));
				if (i != 0) {
					webViews[i].setVisibility(View.INVISIBLE);
				} else {
					// 默认获取第一个webview为当前view
					currentWebView = webViews[i];
					tabViews[i].setTextColor(getResources().getColor(
							R.color.blue));
				}
			}
		}

	}

	/**
	 * Tab点击时切换内容
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the Integer index set in buildTabs, so it indexes both arrays.
			int position = (Integer) v.getTag();
			if (currentWebView != null) {
				currentWebView.setVisibility(View.INVISIBLE);
			}
			currentWebView = webViews[position];
			currentWebView.setVisibility(View.VISIBLE);
			// 取消所有原有选择的状态
			for (int i = 0; i < urls.size(); i++) {
				tabViews[i].setTextColor(getResources().getColor(R.color.gray));
			}
			tabViews[position]
					.setTextColor(getResources().getColor(R.color.blue));
		}
	};
	/**
	 * WebChromeClient
	 */
	WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);// 加载完成
			} else {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);// 设置进度值
			}
		}
	};

	/**
	 * WebViewClient
	 */
	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	};

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(backClickListener);
	}

	/**
	 * 点击返回
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		// Walks back through the visible tab's own history first, and leaves the page only when
		// that history is empty.
		if (currentWebView != null && currentWebView.canGoBack()) {
			currentWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 关闭进度对话框
	 */
	final void dismissProgress() {
		if (context != null && progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * 显示进度对话框
	 */
	private void showProgress(String message) {
		if (context != null) {
			// Cancels any open dialog first, so at most one is held.
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			progressDialog = DialogUtil.createProgressDialog(this, message);
			progressDialog.show();
		}
	}
}
