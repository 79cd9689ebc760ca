/*
 * Shows one news item passed in through the intent extra "NEWS". It fills the title bar, title and
 * time, then loads the item's URL in a JavaScript-enabled WebView. An animated loading image is
 * shown when loading starts and on each page start. It is hidden when the page finishes or
 * progress reaches 100. The back button finishes the screen, and a back key press first closes a
 * showing dialog.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.entity.News;
import com.obdera.chinalawedu.phone.user.view.ShareDialog;
import com.obdera.frame.activity.BaseActivity;

/**
 * 资讯详细界面
 * 
 */
public class NewsDetailActivity extends BaseActivity {

	/** 返回键 */
	private Button backButton;
	/** 分享 */
	private Button shareButton;
	/** 资讯内容显示 */
	private WebView webView;
	/**
	 * ImageView whose drawable is an AnimationDrawable, cast as such in showLoading and
	 * hideLoading.
	 */
	private ImageView loadingBar;
	/** 资讯对象 */
	News news;
	/**
	 * Checked in release and onKeyDown, and dismissed there whenever it is showing.
	 */
	ShareDialog dialog;

	@Override
	protected void initContentView() {
		setContentView(R.layout.news_detail);
	}

	@Override
	protected void initData() {
		// Expects the Serializable News put under "NEWS" by the list screen; bindNews reads it
		// without a null check.
		news = (News) getIntent().getSerializableExtra("NEWS");
	}

	@Override
	protected void initViews() {
		backButton = (Button) findViewById(R.id.leftButton);
		shareButton = (Button) findViewById(R.id.rightButton);
		webView = (WebView) findViewById(R.id.news_web);
		loadingBar = (ImageView) findViewById(R.id.loading_bar);

		// Binds content at once, so the views above must be found first.
		bindNews();
	}

	/** 绑定资讯内容 */
	@SuppressLint("SetJavaScriptEnabled")
	private void bindNews() {
		shareButton.setText("分享");
		((TextView) findViewById(R.id.news_title)).setText(news.getTitle());
		((TextView) findViewById(R.id.time)).setText(news.getTime());
		((TextView) findViewById(R.id.titlebarTextView)).setText(news.getCategory());
		// JavaScript is enabled for pages loaded here.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(news.getUrl());
		// These clients drive the loading image: start shows it, and finish or full progress hides
		// it.
		webView.setWebViewClient(this.webViewClient);
		webView.setWebChromeClient(webChromeClient);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void loadData() {
		// Starts the animation for the initial load, independently of the onPageStarted callback.
		showLoading();

	}

	@Override
	protected void release() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	// 显示进度条
	final void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
		final AnimationDrawable bar = ((AnimationDrawable) loadingBar
				.getDrawable());
		// Posted to the view so the animation starts on the UI thread after the view is laid out;
		// stopping a running one first makes it restart from its first frame.
		loadingBar.post(new Runnable() {

			@Override
			public void run() {
				if (bar.isRunning()) {
					bar.stop();
				}
				bar.start();

			}
		});
	}

	// 隐藏进度条
	final void hideLoading() {
		loadingBar.setVisibility(View.GONE);
		// Looks the view up again by id rather than using loadingBar; both refer to
		// R.id.loading_bar.
		AnimationDrawable loadingAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.loading_bar))
				.getDrawable();
		loadingAnimation.stop();
	}

	/** 用于监听控制进度条的显示隐藏 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideLoading();
		}
	};
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Hides at 100 even if onPageFinished comes later; hiding twice only re-sets GONE and
			// stops the animation again.
			if (newProgress >= 100) {
				hideLoading();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键时先关闭显示中的对话框
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When a dialog is showing, this press only dismisses it and super.onKeyDown is not
			// called.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
