/*
 * Study report screen: a pull-to-refresh list whose header is a ComplexCircleView and whose rows
 * come from a ZYGJExpandableAdapter. onCreate reads user and course ids from the launching intent,
 * falling back to AppConfig, fills the two-line title, wires up the list and then calls onRefresh
 * at once. onRefresh builds the report URL from the ids and the app info and queues a Volley
 * StringRequest whose listeners receive this activity. The request is kept in a field so that the
 * next refresh or onDestroy can cancel it.
 */
package com.obdera.chinalawedu.phone.report.zygj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.obdera.acc.classroom.sdk.ReportApi;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.report.widget.ComplexCircleView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.AppInfoUtil;
import com.obdera.frame.util.NetUtil;

public class ZYGJReportActivity extends Activity implements
        SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout refreshLayout;
    ComplexCircleView circleView;// 头部的扇形图
    ZYGJExpandableAdapter adapter;// exlistview的适配器
    ExpandableListView listView;
    /**
     * cwId and cwareId come only from the intent and stay null when there is none; the other ids
     * fall back to AppConfig.
     */
    private String userId, courseId, cwareId, cwId;
    private String courseName;
    private StringRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_zygj);
        loadIntentExtras();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(Color.WHITE, Color.parseColor("#ff3333"),
                Color.parseColor("#ff9900"), Color.WHITE);
        refreshLayout.setOnRefreshListener(this);

        circleView = new ComplexCircleView(this);
        circleView.setBackgroundColor(Color.WHITE);
        // Adds 12 dp under the header's existing bottom padding, which separates the chart from
        // the first group.
        circleView.setPadding(circleView.getPaddingLeft(), circleView.getPaddingTop(),
                circleView.getPaddingRight(), circleView.getPaddingBottom() + dp2px(12));

        listView = (ExpandableListView) findViewById(R.id.exlv);
        // The header is added before setAdapter, which older ListView versions require for
        // addHeaderView.
        listView.addHeaderView(circleView);
        adapter = new ZYGJExpandableAdapter(this);
        listView.setAdapter(adapter);
        onRefresh();// 页面创建成功,立即请求数据
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("uid");
            courseId = intent.getStringExtra("courseId");
            courseName = intent.getStringExtra("courseName");
            cwId = intent.getStringExtra("cwId");
            cwareId = intent.getStringExtra("cwareId");
            // An intent without a uid falls back to the stored user, course id and course name,
            // but keeps the cwId and cwareId it carries.
            if (TextUtils.isEmpty(userId)) {
                userId = AppConfig.getUid();
                courseId = AppConfig.getCourseId();
                courseName = AppConfig.getCourseName();
            }
        } else {
            // 加载默认课程的报告
            userId = AppConfig.getUid();
            courseId = AppConfig.getCourseId();
            courseName = AppConfig.getCourseName();
        }
        TextView textView = (TextView) findViewById(R.id.bar_title);
        textView.setSingleLine(false);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("学习报告").append("\n").append(courseName);
        // The span starts just past the newline, at index 5 for the four-character title plus one,
        // and runs to the end, so only the course name is drawn at 0.6 of the title size.
        ssb.setSpan(new RelativeSizeSpan(0.6f), "学习报告".length() + 1,
                ssb.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssb);
        findViewById(R.id.bar_left).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.bar_right).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        // With no network the spinner is stopped and a toast is shown; nothing is sent, and a
        // request already in flight is left alone.
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            refreshLayout.setRefreshing(false);
            Toast.makeText(getApplicationContext(), "请检查网络是否连接", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        refreshLayout.setRefreshing(true);
        // Cancelling the earlier request before replacing it keeps an older response from being
        // delivered after a newer one.
        if (request != null) {
            request.cancel();
        }
        request = null;
        String key = ReportApi.getStudyReportUrl(userId, cwId, cwareId,
                AppInfoUtil.getAppInfo(getApplicationContext()));
        Log.v("ZYGJReportActivity", key);
        request = new StringRequest(key,
                new ReportResponseListener(this),
                new ReportErrorListener(this));

        BaseApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops Volley from delivering a late response to listeners that hold this
        // destroyed activity.
        if (request != null) {
            request.cancel();
        }
        request = null;
    }

    private int dp2px(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (dp * (displayMetrics.densityDpi / 160f));
    }
}
