/*
 * A base activity hosts an X5 WebView under a title bar (left, title and right views) with a page
 * progress bar, and lets subclasses supply the start URL, fixed title, JS bridge object and name,
 * web settings and image long-press handling. onCreate binds the views and calls onSetView, which
 * lets a subclass fill jsInterface before the bridge is registered. It then installs the chrome
 * and view clients, calls initWebSettings and loads getWebUrl(). Clicked links pass through
 * X5WebActivity.replaceHttp2Https and are routed to native forum and account screens, to system
 * intents for apk and tel links, or into PayTask. Both the back key and the left bar button walk
 * back through WebView history before finishing.
 */
package com.obdera.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.theme.ThemeConfig;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.UrlUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.web.model.ForumPost;
import com.obdera.web.util.AccountNavigator;
import com.obdera.web.util.ForumNavigator;
import com.obdera.web.util.JsBridge;
import com.obdera.web.util.PageUrlParser;
import com.obdera.web.widget.X5WebView;
import com.obdera.x5web.R;
import com.umeng.analytics.MobclickAgent;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.util.Properties;

/** 
 * 提供js 调用java的接口,同时提供:设置左中右视图的功能
 * 
 */
public abstract class X5JSWebActivity extends Activity {
    /**
     * Looked up from the layout in onCreate; every client, listener and back-navigation call goes
     * through this instance, and onDestroy destroys it.
     */
    protected X5WebView webView;
    protected TextView barLeft, barTitle;
    protected TextView barRight;
    protected RelativeLayout rlTitleLayout;
    protected ProgressBar progressBar;
    private FrameLayout titleLayout;
    /**
     * Public so a subclass can assign it inside onSetView; onCreate registers it with the WebView
     * right after that call.
     */
    public JsBridge jsInterface;
    private String tag = "X5JSWebActivity";
    /**
     * Read once from ConfigManager in onCreate, before onSetView, so subclasses can read it from
     * there on.
     */
    protected Properties property;
    /**
     * Holds this activity so the anonymous client classes can pass it to the forum and account
     * navigators.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.x5web_js_layout);

        rlTitleLayout = (RelativeLayout) findViewById(R.id.base_web_title_view);
        rlTitleLayout.setBackgroundColor(ThemeConfig.titleColor);

        barLeft = (TextView) findViewById(com.obdera.R.id.web_bar_left);
        barTitle = (TextView) findViewById(com.obdera.R.id.web_bar_title);
        barRight = (TextView) findViewById(com.obdera.R.id.web_bar_right);

        property = ConfigManager.getInstance().getProperties();
        webView = (X5WebView) findViewById(R.id.basex5_web);

        // Must run before the bridge registration below, because this is where a subclass is
        // expected to set jsInterface.
        onSetView();

        // The subclass's bridge name is used only when both the object and the name are non-null;
        // otherwise the name "JavaScriptInterface" is used, as the getJsInterfaceName contract
        // states.
        if (jsInterface != null && getJsInterfaceName() != null) {
            webView.addJavascriptInterface(jsInterface, getJsInterfaceName());
        } else {
            webView.addJavascriptInterface(jsInterface, "JavaScriptInterface");
        }

        titleLayout = (FrameLayout) findViewById(R.id.base_web_title);
        progressBar = (ProgressBar) findViewById(R.id.base_web_progressBar);
        // 100 matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);

        if (barTitle != null) {
            // Widens the left button's touch area by 100 on each side; a tap goes back one history
            // entry or closes the activity.
            ViewUtil.expandTouchArea(barLeft, 100, 100, 100, 100);

            barLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackOrFinish();
                }
            });
        }

        // 长按监听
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
                TbsLog.d(tag, "title: " + title);
                if (TextUtils.isEmpty(getPageTitle())) {
                    if (null != title && title.length() > 16) {
                        if (barTitle != null) {
                            barTitle.setText(title.subSequence(0, 16) + "...");
                        }
                    } else {
                        if (barTitle != null) {
                            barTitle.setText(title);
                        }
                    }
                } else {
                    if (barTitle != null) {
                        barTitle.setText(getPageTitle());
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 keeps the bar visible; exactly 100 hides it, so the bar
                // disappears once a load completes.
                progressBar.setProgress(newProgress);// 设置进度值
                if (progressBar != null && newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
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
        // 使页面获得响应能力
        webView.setWebViewClient(new WebViewClient() {
            // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序.返回一个boolean值
            // 判断网页加载的链接是不是自己项目里面的页面,是的话会用自己项目本身去打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Rewrites http to https for hosts listed in the "https" preference before any of
                // the matching below.
                String webUrl = X5WebActivity.replaceHttp2Https(url);

                // Matching is by substring and the first hit wins. Forum list links (bbs/?act)
                // open the forum screen titled 论坛. Post links (bbs/forum) open a post detail, with
                // the middle segment and html id parsed from the URL. Login and register pages
                // open native account screens, and URLs ending in .apk go to the system via
                // ACTION_VIEW. Each of these returns true, so the WebView never loads them itself.
                if (StringUtil.isNotEmpty(webUrl)) {
                    if (webUrl.indexOf("m.edusite.example/bbs/?act") != -1) {
                        ForumPost forumPost = new ForumPost();
                        forumPost.setTitle("论坛");
                        forumPost.setUrl(webUrl);
                        ForumNavigator.open(context, forumPost);
                        return true;
                    } else if (webUrl.indexOf("m.edusite.example/bbs/forum") != -1) {
                        ForumPost forumPost = new ForumPost();
                        forumPost.setUrl(webUrl);
                        forumPost.setTitle("帖子详情");
                        forumPost.setMiddleSegment(PageUrlParser.parseMiddleSegment(webUrl));
                        forumPost.setHtmlId(PageUrlParser.parseHtmlId(webUrl));
                        ForumNavigator.open(context, forumPost);
                        return true;
                    } else if (webUrl.indexOf("m.edusite.example/m_member/member/login.shtm") != -1) {
                        AccountNavigator.openLogin(context);
                        return true;
                    } else if (webUrl.indexOf("m.edusite.example/m_member/member/register.shtm") != -1) {
                        AccountNavigator.openRegister(context);
                        return true;
                    } else if (webUrl.endsWith(".apk")) {// apk下载链接
                        Uri uri = Uri.parse(webUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                }

                // Links not routed above are handled here: tel: links go to an ACTION_VIEW intent.
                // Any link starting with "http", which includes https, is given to PayTask to
                // check for embedded payment order info.
                if (webUrl.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    startActivity(intent);
                } else if (webUrl.startsWith("http") || webUrl.startsWith("https")) {
                    PayTask task = new PayTask(X5JSWebActivity.this);

                    // 调用pay接口获取支付参数
                    final String p = task.fetchOrderInfoFromH5PayUrl(webUrl);
                    // With no order info found, the link is treated as an ordinary page and loaded
                    // in this WebView after UrlUtil.format.
                    if (TextUtils.isEmpty(p)) {
                        webView.loadUrl(UrlUtil.format(webUrl));
                    } else {
                        Logger.debug("paytask:::::", webUrl);
                        final PayTask payTask = task;
                        final String payOrderInfo = p;
                        // h5Pay runs on a new thread. Only a non-empty return URL is loaded, and
                        // that load is posted back with runOnUiThread because WebView calls belong
                        // on the UI thread.
                        new Thread(new Runnable() {
                            public void run() {
                                H5PayResultModel result = payTask.h5Pay(payOrderInfo, true);
                                if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                    X5JSWebActivity.this.runOnUiThread(new Runnable() {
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
                // any scheme that matches none of the branches is simply dropped.
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Delegates to the default behaviour; no request is intercepted or replaced here.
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

        // Runs after both clients are set and before the first load, matching the initWebSettings
        // contract.
        initWebSettings();

        // The download listener is installed only when the X5 extension is present; each download
        // URL is handed to the system through an ACTION_VIEW intent.
        if (webView.getX5WebViewExtension() != null) { // 是X5内核时，使用X5内核的下载监听
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }
        // The start URL is only passed through UrlUtil.format; unlike clicked links, it is not
        // rewritten by replaceHttp2Https.
        webView.loadUrl(UrlUtil.format(getWebUrl()));
    }

    /**
     * 设置WebViewClient之后、加载页面之前调用
     */
    protected abstract void initWebSettings();

    /**
     * 获取Web页面标题，适用显示在titleBar中
     */
    protected abstract String getPageTitle();

    /**
     * WebView加载的URL
     */
    protected abstract String getWebUrl();

    /**
     * 初始化实例，在添加JS接口之前调用
     */
    protected abstract void onSetView();

    // WebView点击长按
    protected abstract void imageLongClick();

    // JS接口名称，为空时使用JavaScriptInterface
    protected abstract String getJsInterfaceName();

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
     * Applies the same rule as the back key, for the title bar's left button.
     */
    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(tag, "暂停");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the activity is torn down; the null check covers an onCreate
        // that failed before the view was bound.
        if (webView != null) {
            webView.destroy();
        }
        Logger.info(tag, "销毁");
    }

}
