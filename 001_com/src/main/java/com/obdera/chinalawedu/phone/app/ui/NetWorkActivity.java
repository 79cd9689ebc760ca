/*
 * Shows a network-check screen: a WebView with JavaScript enabled and its own web and chrome
 * clients, a back button, and a frame-animation loading indicator that other components can show
 * and hide. When content is initialised it starts a background LogThread, and buildLogUrl builds a
 * signed GET URL whose data parameter carries the current portal and member strings. portal and
 * member start empty and are package-private, so buildLogUrl signs whatever values they hold at
 * the moment it is called.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NetWorkActivity extends BaseActivity {
    private TextView leftButton, titleTextView;
    private ImageView loadingBar;
    WebView webView;
    String portal = "";
    String member = "";
    Handler handler = new NetWorkHandler(this);
    private WebViewClient webViewClient = new NetWorkWebViewClient(this);
    private WebChromeClient webChromeClient = new NetWorkChromeClient(this);

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.network_detail);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViews() {
        leftButton = (TextView) findViewById(R.id.leftButton);
        findViewById(R.id.rightButton).setVisibility(TextView.GONE);
        webView = (WebView) findViewById(R.id.network_web);
        loadingBar = (ImageView) findViewById(R.id.loading_bar);
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
    }

    @Override
    protected void setListeners() {
        leftButton.setOnClickListener(new NetWorkBackListener(this));
    }

    @Override
    protected void initContent() {
        titleTextView.setText("检测网络");
        // The log thread is started before the WebView gets its settings and clients below, so it
        // runs alongside the rest of this setup.
        startLogTask();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void release() {
    }

    /**
     * 启动后台线程
     */
    private void startLogTask() {
        new LogThread(this).start();
    }

    final String buildLogUrl() {
        Map paramMap = new HashMap();
        String code = "1";
        String currTime = DateUtil.format(new Date());
        String key = ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY");
        // The hash input is the platform code, the timestamp, the data text and the configured key
        // joined with no separators; with portal "a" and member "b" the data text is "portal：a
        // member：b" (full-width colons), the same string sent as the data parameter.
        String pkey = code + currTime + "portal：" + portal + " member：" + member + key;
        pkey = HashUtil.hash(pkey);
        // Only the digest goes into the URL, never the key itself, and time carries the same
        // formatted value that was hashed.
        paramMap.put("pkey", pkey);
        paramMap.put("time", currTime);
        paramMap.put("platformSource", code);
        paramMap.put("data", "portal：" + portal + " member：" + member);
        String link = StringUtil.buildUrl("http://member.portal.example/mobile/api/log.shtm",
                paramMap);
        return link;
    }

    /**
     * 显示加载动画
     */
    final void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        // loading_bar must hold an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        final AnimationDrawable frameAnimation = (AnimationDrawable) loadingBar
                .getDrawable();
        // 启动动画
        loadingBar.post(new LoadingAnimationRunnable(this, frameAnimation));
    }

    /**
     * 隐藏加载动画
     */
    final void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        final AnimationDrawable frameAnimation = (AnimationDrawable) loadingBar
                .getDrawable();
        // Stopping is done right after hiding, with the same cast precondition as showLoading.
        frameAnimation.stop();
    }

}
