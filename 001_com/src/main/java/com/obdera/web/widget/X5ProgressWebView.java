/*
 * Wraps an X5 web view and a progress bar inflated from a layout, showing the bar while a page
 * loads and copying page titles into a TextView given through setTitle. Link loads are
 * intercepted: forum, login and register URLs open native screens, tel: links go to an ACTION_VIEW
 * intent, and http links are checked for an H5 payment order and otherwise reloaded in place.
 * Downloads are handed to an external viewer when the X5 core is present. Page scripts reach a
 * JsBridge only after setJsFunction is called.
 */
package com.obdera.web.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.obdera.base.R;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.UrlUtil;
import com.obdera.web.model.ForumPost;
import com.obdera.web.util.AccountNavigator;
import com.obdera.web.util.ForumNavigator;
import com.obdera.web.util.JsBridge;
import com.obdera.web.util.PageUrlParser;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 专门处理包含进度条的webView
 * 
 * 
 */
public class X5ProgressWebView extends RelativeLayout {
	public X5WebView webView;
	public ProgressBar progressBar;
	public Context context;
	private TextView title;

	public void setTitle(TextView title) {
		this.title = title;
	}

	public X5ProgressWebView(Context context) {
		super(context);
		initView(context);
	}

	public X5ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public X5ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every constructor ends here; the layout is inflated with no parent so its children can be
	 * looked up and wired before the whole view is added as a child at the end.
	 */
	private void initView(Context context) {
		this.context = context;
		View view = View
				.inflate(context, R.layout.x5web_progress_layout, null);

		// 添加web控件
		webView = (X5WebView) view.findViewById(R.id.basex5_web);
		// 添加进度条
		progressBar = (ProgressBar) view
				.findViewById(R.id.base_web_progressBar);
		// 设置进度最大值
		progressBar.setMax(100);

		// 为webview设置特殊的WebChromeClient
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any progress other than 100 shows the bar, and reaching 100 hides it.
				X5ProgressWebView.this.progressBar.setProgress(newProgress);
				if (X5ProgressWebView.this.progressBar != null
						&& newProgress != 100) {
					X5ProgressWebView.this.progressBar
							.setVisibility(View.VISIBLE);
				} else {
					if (X5ProgressWebView.this.progressBar != null) {
						X5ProgressWebView.this.progressBar
								.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String s) {
				super.onReceivedTitle(view, s);
				// Titles are dropped when setTitle was never called or the page title is empty.
				if (!TextUtils.isEmpty(s) && title != null) {
					title.setText(s);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// The forum-list pattern is tested before the post pattern, and each native route
				// returns true so the web view does not also load the page.
				if (StringUtil.isNotNull(url)) {
					if (url.contains("m.eduportal.example/bbs/?act")) {
						ForumPost forumPost = new ForumPost();
						forumPost.setTitle("论坛");
						forumPost.setUrl(url);
						ForumNavigator.open(context, forumPost);
						return true;
					} else if (url.contains("m.eduportal.example/bbs/forum")) {
						ForumPost forumPost = new ForumPost();
						forumPost.setUrl(url);
						forumPost.setTitle("帖子详情");
						// 设置帖子url、论坛id及帖子id
						forumPost.setForumId(PageUrlParser
								.parseMiddleSegment(url));
						forumPost.setPostId(PageUrlParser.parseHtmlId(url));
						ForumNavigator.open(context, forumPost);
						return true;
					}else if (url.contains("m.eduportal.example/m_member/member/login.shtm")) {
						AccountNavigator.login(context);
						return true;
					}else if (url.contains("m.eduportal.example/m_member/member/register.shtm")) {
						AccountNavigator.register(context);
						return true;
					}

				}

				// 处理拨打电话
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					context.startActivity(intent);
				} else if (url.startsWith("http") || url.startsWith("https")) {

					// 支付宝H5支付处理
					final PayTask payTask = new PayTask((Activity) context);
					String orderInfo = payTask.fetchOrderInfoFromH5PayUrl(url);
					// A non-empty order string marks a payment page; payment runs on a new thread,
					// and the return URL is loaded back on the UI thread through runOnUiThread.
					if (!TextUtils.isEmpty(orderInfo)) {
						Logger.info("paytask:::::", url);
						Thread payThread = new Thread(new Runnable() {

							@Override
							public void run() {
								final H5PayResultModel model = payTask
										.h5Pay(orderInfo, true);
								if (!TextUtils.isEmpty(model.getReturnUrl())) {
									((Activity) context)
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													webView.loadUrl(UrlUtil.formatUrl(model
															.getReturnUrl()));
												}
											});
								}
							}
						});
						payThread.start();
					} else {
						// Plain http links are reloaded in this view after UrlUtil.formatUrl.
						view.loadUrl(UrlUtil.formatUrl(url));
					}
				}
				// Every URL returns true, so the web view never loads a link by itself; a URL that
				// is neither tel nor http is not loaded at all.
				return true;

			}
		});

		// X5内核可用时设置下载回调
		if (webView.getX5WebViewExtension() != null) {
			webView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					X5ProgressWebView.this.context.startActivity(intent);
				}
			});
		}

		addView(view);
	}

	public JsBridge jsFunction;

	public void setJsFunction(JsBridge jsFunction) {
		// A null argument installs a default bridge whose only method opens customer service.
		if (jsFunction == null) {
			this.jsFunction = new JsBridge() {
				@JavascriptInterface
				public void goToCustomerService() {
					AccountNavigator.openCustomerService(context);
				}
			};
		} else {
			this.jsFunction = jsFunction;
		}
		// 添加js交互接口类，并起别名 JavaScriptInterface
		webView.addJavascriptInterface(this.jsFunction, "JavaScriptInterface");
	}

	public void setmPageLoadingProgressDrawable(Drawable mPageLoadingProgress) {
		// A null drawable keeps the bar's current drawable.
		if (mPageLoadingProgress != null) {
			progressBar.setProgressDrawable(mPageLoadingProgress);
		}
	}

}
