/*
 * Shows a web page for the address step before ordering, and turns the page's calls into
 * navigation. start packs the page address and the course list into extras, and initData reads
 * them back and builds the bridge. initListeners registers that bridge on the inner web view, and
 * loadData then loads the formatted address. The bridge either closes this screen or opens the
 * order page with the same course list.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.obdera.chinaacc.phone.R;
import com.obdera.frame.util.UrlUtil;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.web.util.JsBridge;
import com.obdera.web.widget.X5ProgressWebView;

import org.json.JSONObject;

public class LawAddressActivity extends BaseActivity {

    private String lawAddress;
    private String selectCourse;
    private X5ProgressWebView webView;
    private JsBridge webInterface;

    /**
     * The extra keys here must match the ones initData reads. courseList is passed on to
     * OrderWebActivity unchanged as its "selectCourse" extra.
     */
    public static void start(Context context, String lawAddress, String courseList) {
        Intent intent = new Intent(context, LawAddressActivity.class);
        intent.putExtra("SELECT_COURSE", courseList);
        intent.putExtra("LAW_ADDRESS", lawAddress);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_law_address);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            lawAddress = intent.getStringExtra("LAW_ADDRESS");
            selectCourse = intent.getStringExtra("SELECT_COURSE");
        }

        webInterface = new JsBridge() {
            @JavascriptInterface
            public void historyBackFromAddress() {
                LawAddressActivity.this.finish();
            }

            @JavascriptInterface
            public void gotoOrderFromAddress(String jsonStr) {
                // Opens the order page only when "status" reads as "1" and a course list was
                // supplied; for example {"status":"0"} does nothing. Malformed JSON is caught and
                // printed. In every case this screen stays open behind the order page.
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        if (null != json && "1".equals(json.optString("status")) && !TextUtils.isEmpty(selectCourse)) {
                            Intent intent = new Intent(LawAddressActivity.this, OrderWebActivity.class);
                            intent.putExtra("selectCourse", selectCourse);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    @Override
    protected void initViews() {
        webView = (X5ProgressWebView) findViewById(R.id.x5webview_law_address);
    }

    @Override
    protected void initListeners() {
        // Uses the bridge built in initData, so initData must have run first; otherwise no handler
        // object exists to register.
        webView.webView.addJavascriptInterface(webInterface, "JavaScriptInterface");
    }

    @Override
    protected void loadData() {
        webView.webView.loadUrl(UrlUtil.formatUrl(lawAddress));
    }


}
