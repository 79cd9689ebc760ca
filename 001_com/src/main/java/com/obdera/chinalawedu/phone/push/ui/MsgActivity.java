/*
 * Shows the push messages held by MsgStore in a list and marks them all read once the list is
 * shown. The messages are read again on every resume, so messages saved by the receiver while the
 * screen was hidden appear on return. A null or empty store gives a warning toast and an empty
 * list instead. The left title button closes the screen.
 */
package com.obdera.chinalawedu.phone.push.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.chinalawedu.phone.push.adapter.MsgAdapter;
import com.obdera.chinalawedu.phone.push.entity.PushMessage;
import com.obdera.chinalawedu.phone.push.store.MsgStore;
import com.obdera.frame.activity.BaseActivity;

import java.util.List;

/**
 * 推送消息列表界面
 */

public class MsgActivity extends BaseActivity {
    private ListView listView;
    private List<PushMessage> messages;
    private MsgAdapter adapter;
    private MsgStore msgStore;
    private TextView titleView;

    @Override
    protected void setLayout() {
        setContentView(R.layout.msg_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
    }

    @Override
    protected void initVariables() {
        msgStore = new MsgStore(this);
    }

    @Override
    protected void findViews() {
        listView = (ListView) findViewById(R.id.msgListView);
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        titleView.setText("系统消息");
        findViewById(R.id.rightButton).setVisibility(View.GONE);
    }

    private void loadMessages() {
        messages = msgStore.getMessages();
        if (messages != null && messages.size() > 0) {
            showMessages();
        } else {
            ToastUtil.show(this, ToastUtil.ToastType.WARNING, "没有系统消息");
            // Removing the adapter clears a list that an earlier resume left on screen.
            listView.setAdapter(null);
        }
    }

    private void showMessages() {
        adapter = new MsgAdapter(this, R.layout.msg_list_item, messages);
        listView.setAdapter(adapter);
        try {
            // Marking read happens only after the adapter is set, and a failure here is only
            // printed, so the list still shows.
            msgStore.markAllRead();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.leftButton).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void initHandler() {
    }

    @Override
    protected void release() {
    }
}
