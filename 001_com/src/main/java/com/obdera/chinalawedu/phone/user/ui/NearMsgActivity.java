/*
 * Lists the signed-in user's recent message contacts from NearMsgContentProvider in a swipeable
 * list. onCreate builds the title bar and list, then onRefresh reads the current user's rows, maps
 * each into a GsonInteractItem, sorts them and stores the newest time in preferences. The clear
 * button deletes the user's rows through the provider. startSync runs a StartSyncTask, keeping at
 * most one task in flight.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.obdera.acc.classroom.sdk.gson.GsonInteractItem;
import com.obdera.frame.util.DateUtil;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.user.adapter.NearMsgAdapter;
import com.obdera.chinalawedu.phone.user.service.NearMsgContentProvider;
import com.obdera.frame.util.AppInfoUtil;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class NearMsgActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    // 消息列表
    SwipeListView listView;
    // 消息数据
    private List<GsonInteractItem> messages;
    private NearMsgAdapter adapter;
    private AsyncTask<String, Void, Integer> loadTask;
    protected boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_msg);
        initTitleBar();
        initList();
        // initList must run first, because onRefresh clears messages, which initList creates.
        onRefresh();
    }

    private void initList() {
        listView = (SwipeListView) findViewById(R.id.id_swipelistview);
        messages = new ArrayList<GsonInteractItem>();
        adapter = new NearMsgAdapter(NearMsgActivity.this, messages);
        adapter.setActionListener(new NearMsgAdapterListener(NearMsgActivity.this));
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Leaves room for three 60dp buttons on a swiped row. At 480 dpi, 60dp is 180px, so on a
        // 1080px-wide screen the offset is 1080 - 540 = 540.
        listView.setOffsetRight(screenWidth - dpToPx(NearMsgActivity.this, 60) * 3);
        listView.setAdapter(adapter);
    }

    private void initTitleBar() {

        ((TextView) findViewById(R.id.bar_title)).setText("消息");
        findViewById(R.id.bar_left).setOnClickListener(new NearMsgLeftClick(this));

        ((TextView) findViewById(R.id.bar_right)).setText("清空");
        ((TextView) findViewById(R.id.bar_right)).setOnClickListener(new NearMsgClearClick(this));
    }

    protected void clearAllMessages() {
        // The provider notifies observers only when at least one row was removed; the in-memory
        // list is cleared either way.
        getContentResolver().delete(NearMsgContentProvider.CONTENT_URI, "my_uid=?",
                new String[] { AppConfig.getUserId() });
        messages.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * dp value to px value
     * 
     * @param context
     *            context(activity/application...)
     * @param dp
     *            dp value
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        // densityDpi / 160 gives the scale, and the cast truncates: 60dp at 240 dpi gives 1.5 × 60
        // = 90px, and 10.5dp at 160 dpi gives 10.
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (scale * dp);
    }

    @Override
    public void onRefresh() {
        messages.clear();
        Cursor cursor = getContentResolver().query(NearMsgContentProvider.CONTENT_URI, null,
                "my_uid=?", new String[] { AppConfig.getUserId() }, "date DESC");
        if (cursor != null) {
            // On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop body
            // never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GsonInteractItem item = new GsonInteractItem();
                item.actiontype = cursor.getInt(cursor.getColumnIndex("type"));
                item.iconurl = cursor.getString(cursor.getColumnIndex("her_icon"));
                item.praiseUserID = cursor.getLong(cursor.getColumnIndex("her_uid"));
                long timeMills = cursor.getLong(cursor.getColumnIndex("date"));
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(timeMills);
                item.updatetime = cal.getTime();
                item.username = cursor.getString(cursor.getColumnIndex("her_name"));
                // userID holds the row _id, while the other user's id goes into praiseUserID.
                item.userID = cursor.getLong(cursor.getColumnIndex("_id"));
                messages.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // MsgTimeComparator sets the final order; the query's date DESC only gives the starting
        // order.
        Collections.sort(messages, new MsgTimeComparator(NearMsgActivity.this));
        adapter.notifyDataSetChanged();
        // The first item after sorting is saved as "lasttime". An empty list leaves any earlier
        // value in place, and commit writes synchronously.
        if (messages != null && messages.isEmpty() == false) {
            String lastTime = DateUtil.format(messages.get(0).updatetime);
            getSharedPreferences("nearmsg", Context.MODE_PRIVATE).edit()
                    .putString("lasttime", lastTime).commit();
        }
    }

    protected void startSync(int offset, long userid) {
        if (loadTask != null) {
            // cancel(true) may interrupt a running task; a new task always replaces it afterwards.
            loadTask.cancel(true);
        }
        loadTask = null;
        loadTask = new StartSyncTask(NearMsgActivity.this, offset);
        // 根据用户Id获取账号信息
        String token = AccountManager.getInstance().getSession(AppConfig.getUserId());
        // 启动任务
        loadTask.execute(AppConfig.getUserId(), AppConfig.getSessionKey(), token,
                String.valueOf(userid), String.valueOf(offset), AppInfoUtil.getVersionName(getApplicationContext()),
                "1");
    }

}
