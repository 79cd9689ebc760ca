/*
 * A base activity hosts an X5 WebView with a themed title bar and a progress bar; subclasses
 * provide the views, start URL, fixed title and image long-press handling. onCreate binds the
 * views, registers a WebJsInterface bridge, installs the chrome, view and download clients, then
 * calls onSetView and loads webUrl(). Both the start URL and every clicked link first go through
 * the static replaceHttp2Https, which upgrades http to https for hosts listed in the "https"
 * preference. Clicked links are routed to native forum and account screens, to system intents for
 * apk and tel links, or into PayTask. The back key and the left button step back through WebView
 * history before finishing.
 */
package com.obdera.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.obdera.frame.config.AppPreference;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.theme.ThemeConfig;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.UrlUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.web.model.ForumPost;
import com.obdera.web.util.AccountNavigator;
import com.obdera.web.util.ForumNavigator;
import com.obdera.web.util.PageUrlParser;
import com.obdera.web.util.WebJsInterface;
import com.obdera.web.widget.X5WebView;
import com.obdera.x5web.R;
import com.umeng.analytics.MobclickAgent;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/** 
 * web 基类 ,可自定义左中右简单视图
 * 
 */

public abstract class X5WebActivity extends Activity {
    protected X5WebView webView;
    /**
     * Title bar views found by id in onCreate: left acts as the back button and titleBar shows the
     * page or fixed title.
     */
    protected TextView left, titleBar;
    protected TextView right;
    protected RelativeLayout RltitleLayout;
    /**
     * Shown while a page loads and hidden at 100; setmPageLoadingProgressDrawable can restyle it.
     */
    protected ProgressBar mPageLoadingProgressBar;

    private FrameLayout titleLayout;

    protected Properties property;
    public static final String TAG = "X5WebActivity";
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.x5web_layout);

        RltitleLayout = (RelativeLayout) findViewById(R.id.base_web_title_view);
        RltitleLayout.setBackgroundColor(ThemeConfig.titleColor);

        left = (TextView) findViewById(com.obdera.R.id.web_bar_left);

        titleBar = (TextView) findViewById(com.obdera.R.id.web_bar_title);
        right = (TextView) findViewById(com.obdera.R.id.web_bar_right);

        property = ConfigManager.getInstance().getProperties();
        webView = (X5WebView) findViewById(R.id.basex5_layout);

        // The bridge is built with this activity as its context and registered under the name
        // "JavaScriptInterface", so subclasses cannot choose another object or name here.
        WebJsInterface webJsInterface = new WebJsInterface(mContext);
        webView.addJavascriptInterface(webJsInterface, "JavaScriptInterface");

        titleLayout = (FrameLayout) findViewById(R.id.base_web_title);
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.base_web_progressBar);
        mPageLoadingProgressBar.setMax(100);

        if (titleBar != null) {
            // Widens the left button's touch area by 100 on each side; a tap runs setFinish.
            ViewUtil.expandTouchArea(left, 100, 100, 100, 100);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFinish();
                }
            });
        }

        webView.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits (a plain image or an image inside a link) reach imageLongClick.
                // Returning false leaves the event unconsumed, so the WebView's own long-press
                // handling still runs.
                int type = webView.getHitTestResult().getType();
                switch (type) {
                case WebView.HitTestResult.IMAGE_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                    imageLongClick();
                    break;
                }
                default:
                    break;
                }
                return false;
            }
        });

        // 使页面获得响应能力
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Logger.debug(TAG, "title: " + title);
                // A non-empty setTitle() always wins over the page's title. Otherwise the page
                // title is shown, cut to 16 characters plus "..." when longer: a 20-character
                // title shows its first 16 characters followed by "...".
                if (TextUtils.isEmpty(setTitle())) {
                    if (null != title && title.length() > 16) {
                        if (titleBar != null) {
                            titleBar.setText(title.subSequence(0, 16) + "...");
                        }
                    } else {
                        if (titleBar != null) {
                            titleBar.setText(title);
                        }
                    }
                } else {
                    titleBar.setText(setTitle());
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPageLoadingProgressBar.setProgress(newProgress);// 设置进度值
                // Any value below 100 keeps the bar visible. At exactly 100 the bar is hidden and
                // a non-empty setTitle() is written to titleBar again.
                if (mPageLoadingProgressBar != null && newProgress != 100) {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                } else {
                    if (mPageLoadingProgressBar != null) {
                        mPageLoadingProgressBar.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(setTitle())) {
                            titleBar.setText(setTitle());
                        }
                    }
                }

            }

        });

        try {
            // Build.VERSION.SDK is the API level as a string. Hardware acceleration is requested
            // from level 11 on, and any failure while parsing or setting the flag is caught so
            // onCreate continues.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new WebViewClient() {
            // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序.返回一个boolean值
            // 判断网页加载的链接是不是自己项目里面的页面,是的话会用自己项目本身去打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Rewrites http to https for hosts listed in the "https" preference; every branch
                // below sees the rewritten URL.
                final String webUrl = replaceHttp2Https(url);

                if (StringUtil.isNotEmpty(webUrl)) {
                    // Matching is by substring and the first hit wins. Forum list links (bbs/?act)
                    // open the forum screen titled 论坛. Post links (bbs/forum) open a post detail,
                    // with the middle segment and html id parsed from the URL. Login and register
                    // pages open native account screens, and URLs ending in .apk go to the system
                    // via ACTION_VIEW. Each of these returns true, so the WebView never loads
                    // them.
                    if (webUrl.indexOf("m.edusite.example/bbs/?act") != -1) {
                        ForumPost forumPost = new ForumPost();
                        forumPost.setTitle("论坛");
                        forumPost.setUrl(webUrl);
                        ForumNavigator.open(mContext, forumPost);
                        return true;
                    } else if (webUrl.indexOf("m.edusite.example/bbs/forum") != -1) {
                        ForumPost forumPost = new ForumPost();
                        forumPost.setUrl(webUrl);
                        forumPost.setTitle("帖子详情");
                        forumPost.setMiddleSegment(PageUrlParser.parseMiddleSegment(webUrl));
                        forumPost.setHtmlId(PageUrlParser.parseHtmlId(webUrl));
                        ForumNavigator.open(mContext, forumPost);
                        return true;
                    } else if (webUrl.indexOf("m.edusite.example/m_member/member/login.shtm") != -1) {
                        AccountNavigator.openLogin(mContext);
                        return true;
                    } else if (webUrl.indexOf("m.edusite.example/m_member/member/register.shtm") != -1) {
                        AccountNavigator.openRegister(mContext);
                        return true;
                    } else if (webUrl.endsWith(".apk")) {// apk下载链接
                        Uri uri = Uri.parse(webUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                         return true;
                    }
                }

                // tel: links go to an ACTION_VIEW intent. Any link starting with "http", which
                // includes https, is given to PayTask to check for embedded payment order info.
                if (webUrl.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    startActivity(intent);
                } else if (webUrl.startsWith("http") || webUrl.startsWith("https")) {
                    PayTask task = new PayTask(X5WebActivity.this);
                    // 调用pay接口获取支付参数
                    final String p = task.fetchOrderInfoFromH5PayUrl(webUrl);
                    // With no order info found, the link is an ordinary page and is loaded here
                    // after UrlUtil.format.
                    if (TextUtils.isEmpty(p)) {
                        webView.loadUrl(UrlUtil.format(webUrl));
                    } else {
                        Logger.debug("paytask:::::", webUrl);
                        final PayTask payTask = task;
                        final String payOrderInfo = p;
                        // h5Pay runs on a new thread. A non-empty return URL is loaded back
                        // through runOnUiThread, since the WebView must be driven from the UI
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                H5PayResultModel result = payTask.h5Pay(payOrderInfo, true);
                                if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                    X5WebActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl(UrlUtil.format(result.getReturnUrl()));
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
                // Every path in this method returns true, so the WebView loads nothing on its own;
                // any scheme that matches none of the branches is dropped.
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Delegates to the default behaviour; no request is intercepted here.
                WebResourceResponse res = super.shouldInterceptRequest(webView, webResourceRequest);
                return res;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 16) {
                }
            }

        });

        // The listener is installed only when the X5 extension is present; each download URL is
        // opened by the system through ACTION_VIEW.
        if (webView.getX5WebViewExtension() != null) {
            // 是X5内核时，使用X5内核的下载监听
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }
        // Runs after all clients and the bridge are in place and just before the first load, so a
        // subclass can still adjust views or settings that should apply to the start page.
        onSetView();

        // The start URL gets the same http-to-https rewrite as clicked links, then UrlUtil
        // formatting.
        String url = replaceHttp2Https(webUrl());
        webView.loadUrl(UrlUtil.format(url));

    }

    /**
     * 加载视图
     */
    protected abstract void onSetView();

    /**
     * 获得URL
     */
    protected abstract String webUrl();

    // 顶部标题
    protected abstract String setTitle();

    // WebView点击长按
    protected abstract void imageLongClick();

    /**
     * A null drawable is ignored and the current drawable is kept. The bar must already be bound,
     * so call this only after onCreate has run.
     */
    public void setmPageLoadingProgressDrawable(Drawable drawable) {
        if (drawable != null) {
            mPageLoadingProgressBar.setProgressDrawable(drawable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so each visible period of the activity is
        // reported as a session.
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history the key steps back and is consumed. Without history the activity finishes
        // and the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies the same rule as the back key, for the left title button.
     */
    private void setFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "暂停");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity is torn down; the null check covers an onCreate
        // that failed before the view was bound.
        if (webView != null) {
            webView.destroy();
        }
        Logger.info(TAG, "销毁");
    }

    // 主机在"https"配置列表中时，将http链接替换为https
    public static String replaceHttp2Https(String url) {
        Log.d(TAG, "replaceHttp2Https: start == " + url);
        if (!TextUtils.isEmpty(url)) {
            try {
                URL web_url = new URL(url);
                String host = web_url.getHost();
                Log.d(TAG, "replaceHttp2Https: webUrl == " + url);
                Log.d(TAG, "replaceHttp2Https: host == " + host);
                // The "https" preference is one string holding the hosts to upgrade; when it is
                // empty, nothing is rewritten.
                String hosts = AppPreference.getInstance().getString("https", "");
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(hosts) && containsHost(hosts, host)) {
                    String[] split = url.split("://");
                    if (split.length > 1 && TextUtils.equals(split[0], "http")) {
                        String t_url = "https://" + split[1];
                        Log.d(TAG, "replaceHttp2Https: replacedUrl == " + t_url);
                        url = t_url;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    private static boolean containsHost(String hosts, String host) {
        // The list is split on every run of characters other than letters, digits, dot, underscore
        // and hyphen, so commas, spaces or semicolons all separate hosts. Comparison ignores case:
        // "H1; h2" matches host "h1". A leading separator yields an empty first token, which
        // cannot equal the non-empty host the caller passes.
        for (String h : hosts.split("[^A-Za-z0-9._\\-]+")) {
            if (h.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

}
