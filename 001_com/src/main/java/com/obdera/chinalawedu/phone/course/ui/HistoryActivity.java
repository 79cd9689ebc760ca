/*
 * Shows the current user's listening records for the current subject, read from CourseRecordDao by
 * subject id and user id, and plays a chosen record. refreshView chooses what appears first: a
 * logged-in user with local records first sends them to the server through syncFromServer;
 * otherwise the list is bound, or the tips view is shown when there are no records. onResume
 * queries the records again and rebinds the adapter every time. The click, refresh and network
 * listeners are separate classes built with this activity, and the non-private methods are the
 * ones they can reach.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.task.history.VideoGroup;
import com.obdera.chinalawedu.phone.course.adapter.HistoryAdapter;
import com.obdera.chinalawedu.phone.course.db.CourseRecordDao;
import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.chinalawedu.phone.course.service.HistoryUploader;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本科目听课记录
 */
public class HistoryActivity extends BaseActivity {
    XListView historyListView;
    /**
     * Last result of CourseRecordDao.queryHistory, reassigned by loadHistory, onResume and
     * refreshView. It may be null: refreshView treats null like an empty list, but onResume binds
     * it as it is.
     */
    private ArrayList<Course> histories;
    private HistoryAdapter adapter;
    private TextView leftButton;
    // 空历史记录时的提示页面
    private View tipsView;
    /**
     * Taken from AppConfig in initData; an empty value closes the screen there.
     */
    private String subjectId;

    private View.OnClickListener backClickListener = new HistoryBackListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // refreshView uses historyListView and tipsView, so both views must already be found
        // before this call.
        super.onCreate(savedInstanceState);
        refreshView();
    }

    @Override
    protected void initExtra() {
    }

    /**
     * 加载听课记录
     */
    final void loadHistory() {
        // A null result shows a toast and closes the screen; an empty but non-null list is still
        // bound, which gives an empty list rather than the tips view.
        histories = CourseRecordDao.queryHistory(subjectId, AppConfig.getUid());
        if (histories != null) {
            bindAdapter();
        } else {
            ToastUtil.show(getApplicationContext(), "没有听课记录");
            finish();
        }
    }

    @Override
    protected void initData() {
        subjectId = AppConfig.getSubjectId();
        // finish() only asks the activity to close and does not return from the caller, so setup
        // that follows still runs with the empty id.
        if (StringUtil.isEmpty(subjectId)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries and rebinds on every return to the front, so records written while another
        // screen was showing appear here; unlike refreshView it never switches tipsView.
        histories = CourseRecordDao.queryHistory(subjectId, AppConfig.getUid());
        bindAdapter();
    }

    @Override
    protected void initView() {
        leftButton = (TextView) findViewById(R.id.leftButton);
        historyListView = (XListView) findViewById(R.id.listviewHistory);
        historyListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        leftButton.setVisibility(View.VISIBLE);
        findViewById(R.id.rightButton).setVisibility(View.INVISIBLE);
        TextView titlebarTextView = (TextView) findViewById(R.id.titlebarTextView);
        titlebarTextView.setText("本科目学习记录");
        tipsView = findViewById(R.id.tv_tips);
        tipsView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(backClickListener);
        historyListView.setOnItemClickListener(itemClickListener);
        // Pull refresh and pull load are both switched off, yet a refresh listener is still
        // registered with the number 1104.
        historyListView.setPullRefreshEnable(false);
        historyListView.setPullLoadEnable(false);
        historyListView.setXListViewListener(new HistoryRefreshListener(this), 1104);
    }

    private void bindAdapter() {
        // A new adapter is made on each call and replaces the one set before.
        adapter = new HistoryAdapter(this, histories);
        historyListView.setAdapter(adapter);
    }

    final void playVideo(VideoGroup videoGroup, Course course) {
        // Does nothing when no video group is given; otherwise course must be non-null. The bundle
        // keys match the ones VideoActivity.startPlayer sends to PlayController.
        if (videoGroup != null) {
            Intent data = new Intent(context, PlayController.class);
            Bundle playBundle = new Bundle();
            playBundle.putInt("index", videoGroup.index);
            playBundle.putString("cwID", course.getCwId());
            // Concatenating with "" turns the id into a string, so a null id becomes the text
            // "null".
            playBundle.putString("cwareID", "" + course.getCwareId());
            playBundle.putString("cName", course.getCourseName());
            playBundle.putString("cwareUrl", course.getCwareUrl());
            playBundle.putString("subjectID", course.getSubjectId());
            playBundle.putSerializable("videos", (Serializable) videoGroup.videos);
            data.putExtras(playBundle);
            startActivity(data);
        }

    }

    final void refreshView() {
        // Only a logged-in user with at least one local record goes to the server, and in that
        // case the list is not bound here.
        histories = CourseRecordDao.queryHistory(subjectId, AppConfig.getUid());
        if (AppConfig.isLogin() && histories != null && !histories.isEmpty()) {
            syncFromServer();
        } else {
            // Ends any running refresh, then shows the local records or, when they are null or
            // empty, the tips view.
            historyListView.stopRefresh();
            if (histories != null && !histories.isEmpty()) {
                bindAdapter();
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.course_history_layout);
    }

    @Override
    protected void initLast() {

    }

    private void syncFromServer() {
        // With no network, or with no records to send, the method only stops the refresh; it
        // neither binds the list nor shows tipsView.
        List hrList = HistoryUploader.getHistoryRecords(AppConfig.getUid(), AppConfig.getSubjectId());
        if (!NetUtil.isNetworkAvailable(context) || hrList.isEmpty()) {
            historyListView.stopRefresh();
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        // pkey hashes the history text, then ptime, then the PERSONAL_KEY property, joined in that
        // order; history and ptime are also sent as plain parameters.
        String ptime = DateUtil.format(new Date());
        String history = HistoryUploader.buildHistoryParam(hrList);
        map.put("pkey", HashUtil.hash(history + ptime + ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY")));
        map.put("ptime", ptime);
        map.put("history", history);
        map.put("platformSource", "1");
        // buildUrl puts every parameter into the URL of the examapi base. Method 1 is Volley's
        // POST, and the reply goes to SaveHistoryListener or SaveHistoryErrorListener.
        String requestURL = StringUtil.buildUrl(ConfigManager.getInstance().getProperties().getProperty("examapi") + ConfigManager.getInstance().getProperties().getProperty("COURSE_HISTORY_SAVENEXTBEGINETIME_INTERFACE"), map);
        StringRequest request = new StringRequest(1, requestURL, new SaveHistoryListener(this), new SaveHistoryErrorListener(this));
        BaseApplication.getInstance().addRequest(request);
    }

    public void requestNextStudyTime(String userId, String cwId) {
        // An empty course id ends the refresh and sends nothing.
        if (StringUtil.isEmpty(cwId)) {
            historyListView.stopRefresh();
            return;
        }
        if (NetUtil.isNetworkAvailable(context)) {
            Map<String, String> map = new HashMap<String, String>();
            String ptime = DateUtil.format(new Date());
            // This pkey covers userId, cwId, ptime and the PERSONAL_KEY property in that order,
            // where syncFromServer's pkey covers the history text.
            map.put("pkey", HashUtil.hash(userId + cwId + ptime + ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY")));
            map.put("ptime", ptime);
            map.put("uid", userId);
            map.put("courseid", cwId);
            map.put("platformSource", "1");
            String requestURL = StringUtil.buildUrl(ConfigManager.getInstance().getProperties().getProperty("courseapi") + ConfigManager.getInstance().getProperties().getProperty("COURSE_HISTORY_GETNEXTBEGINETIME_INTERFACE"), map);
            // The constructor without a method number makes Volley send a GET, and the request
            // goes to the courseapi base rather than examapi.
            StringRequest request = new StringRequest(
                    requestURL, new NextBeginTimeListener(this), new NextBeginTimeErrorListener(this));
            BaseApplication.getInstance().addRequest(request);
        } else {
            historyListView.stopRefresh();
        }
    }

}
