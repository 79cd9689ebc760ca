/*
 * Shows one news article in a WebView, with a share button in the title bar. onCreate reads the
 * NewsItem extra, or builds a placeholder with id "-1" and a default title, then sets up the title
 * and starts loadDetail. loadDetail issues a Volley string request whose success and error
 * listeners hold this activity. At most one request is kept; it is cancelled when replaced or in
 * onDestroy. Two static helpers rewrite root-relative image paths in HTML into absolute ones on a
 * given site.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.volley.toolbox.StringRequest;
import com.obdera.acc.classroom.sdk.NetUtil;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.ui.BaseTitleActivity;
import com.obdera.chinalawedu.phone.user.entity.NewsItem;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.AppInfoUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfoDetailActivity extends BaseTitleActivity {

    WebView webView;

    ProgressBar progressBar;

    private StringRequest request;

    NewsItem newsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);

        webView = (WebView) findViewById(R.id.detail);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);

        Intent intent = getIntent();
        newsItem = (NewsItem) intent.getSerializableExtra("NEWS");
        // A missing extra is not treated as an error; the id "-1" makes loadDetail skip the
        // request and just hide the progress bar.
        if (newsItem == null) {
            newsItem = new NewsItem();
            newsItem.setTitle("资讯详情");
            newsItem.setId("-1");
        }

        setupTitleBar();
        loadDetail();
    }

    private void setupTitleBar() {
        titleBar.setTitle(newsItem.getTitle());
        titleBar.setRightBtnBackgroundRes(0);
        titleBar.setRightBtnText("分享");
        titleBar.setRightOnClickListener(new ShareClickListener(this));
    }

    private void loadDetail() {
        if ("-1".equals(newsItem.getId())) {
            progressBar.setVisibility(View.GONE);
        } else {
            // 取消请求
            if (request != null) {
                // Cancelling before replacing means only the newest request delivers to the
                // listeners.
                request.cancel();
            }
            request = null;
            progressBar.setVisibility(View.VISIBLE);
            // 获取url
            String url = NetUtil.getInforUrl(newsItem.getId(), AppInfoUtil.getVersionName(getApplicationContext()));
            Log.v("InfoDetailActivity", url);
            request = new StringRequest(url, new RequestSuccessListener(this), new RequestErrorListener(this));
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
        request = null;
    }

    /**
     * The public View parameter fits an android:onClick handler; it scrolls the web content back
     * to the top.
     */
    public void onBtnClick_Ding(View v) {
        webView.scrollTo(0, 0);
    }

    static String rewriteSingleQuotedImages(String body, String site) {
        String patternImg = "('/([^>]+.[g|j][i|p][f|g])')";
        // 将'/aaa.jpg'格式的图片地址替换为"http://..../aaa.jpg
        Pattern p = Pattern.compile(patternImg);
        Matcher m = p.matcher(body);
        while (m.find()) {
            body = body.replace(m.group(1), "\"" + site + m.group(2) + "\"");
            m = p.matcher(body);
        }
        return rewriteDoubleQuotedImages(body, site);
    }

    private static String rewriteDoubleQuotedImages(String body, String site) {
        String patternImg = "(\"/([^>]+.[g|j][i|p][f|g])\")";
        // 将"/aaa.jpg"格式的图片地址替换为'http://..../aaa.jpg
        Pattern p = Pattern.compile(patternImg);
        Matcher m = p.matcher(body);
        while (m.find()) {
            body = body.replace(m.group(1), "'" + site + m.group(2) + "'");
            m = p.matcher(body);
        }
        return body;
    }

    /**
     * Picks the mobile site for BaseApplication.domain (compared by value). Any domain not listed
     * falls back to the last value.
     */
    protected String getBaseUrl() {
        return "@alpha.example".equals(BaseApplication.domain) ? "http://m.alpha.example/"
                : "@beta.example".equals(BaseApplication.domain) ? "http://m.beta.example/"
                : "@gamma.example".equals(BaseApplication.domain) ? "http://m.gamma.example/"
                : "@delta.example".equals(BaseApplication.domain) ? "http://m.delta.example/"
                : "@epsilon.example".equals(BaseApplication.domain) ? "http://m.epsilon.example/"
                : "@zeta.example".equals(BaseApplication.domain) ? "http://m.zeta.example/"
                : "@eta.example".equals(BaseApplication.domain) ? "http://m.theta.example/"
                : "@iota.example".equals(BaseApplication.domain) ? "http://m.kappa.example/"
                : "@lambda.example".equals(BaseApplication.domain) ? "http://m.lambda.example/"
                : "http://m.alpha.example/";
    }

}
