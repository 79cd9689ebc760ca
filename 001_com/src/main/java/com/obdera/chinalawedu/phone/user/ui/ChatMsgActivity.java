/*
 * Shows the current user's chat messages and keeps them in step with new ones. initData builds the
 * loader and registers a content observer on the chat provider. initViews then starts a network
 * load through the loader's callback, or falls back when offline. Callback and listener objects
 * are separate classes that hold this activity and reach back through its package-visible fields
 * and final methods. A provider change schedules a reload one second later, and release
 * unregisters the observer and cancels queued requests under TAG.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.faq.ui.BaseUIActivity;
import com.obdera.chinalawedu.phone.user.adapter.ChatMsgAdapter;
import com.obdera.chinalawedu.phone.user.entity.ChatMessage;
import com.obdera.chinalawedu.phone.user.store.ChatHistoryStore;
import com.obdera.chinalawedu.phone.user.service.ChatMsgProvider;
import com.obdera.chinalawedu.phone.user.ui.chat.ChatMsgListView;
import com.obdera.chinalawedu.phone.user.ui.chat.ChatMsgLoader;
import com.obdera.chinalawedu.phone.user.view.ChatListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgActivity extends BaseUIActivity {
    /**
     * Resolves to "ChatMsgActivity", the tag under which release cancels pending requests.
     */
    static final String TAG = ChatMsgActivity.class.getSimpleName();
    /**
     * Static, so page size and offset are shared by every instance of this activity; initData
     * resets them to 15 and 0 each time one starts.
     */
    static int PAGE_SIZE;
    static int pageOffset;
    ChatMsgListView listView;
    List<ChatMessage> msgList = new ArrayList<ChatMessage>();
    List<ChatMessage> historyList;
    private AccountManager userSession;
    private String userId;
    boolean loading = false;
    /**
     * Chooses the branch in fallbackToLocal. True reports the failure on the list with a toast and
     * then clears the flag; false hides loading and shows the full-page error view.
     */
    boolean retryPending = false;
    String historyJson;
    ChatMsgLoader msgLoader;
    String lastUpdateTime;
    private ChatMsgAdapter msgAdapter;
    private ChatMsgObserver msgObserver;
    private String countExtra;

    android.os.Handler uiHandler = new ChatMsgUiHandler(this);

    ChatMsgLoader.LoadCallback loadCallback = new ChatMsgLoadCallback(this);
    ChatMsgLoader.AdapterCallback adapterCallback = new ChatMsgAdapterCallback(
            this);

    private View.OnClickListener backClick = new ChatMsgBackClick(this);

    private View.OnClickListener rightClick = new ChatMsgRightClick(this);

    private AdapterView.OnItemClickListener itemClick = new ChatMsgItemClick(this);

    private ChatListView.OnScrollListener scrollListener = new ChatMsgScrollListener(this);

    private ChatListView.LoadMoreListener loadMoreListener = new ChatMsgLoadMore(this);

    @Override
    protected void onLeftButtonClick() {
        finish();
    }

    @Override
    protected void onRightButtonClick() {
        Intent intent = new Intent(context, ChatMsgHistoryActivity.class);
        startActivity(intent);
    }

    @Override
    protected View createBodyView() {
        listView = new ChatMsgListView(this);
        return listView;
    }

    @Override
    protected void initData() {
        userSession = AccountManager.getInstance();
        userId = AppConfig.getUserId();
        // 新消息添加观察者
        msgObserver = new ChatMsgObserver(new Handler());
        // notifyForDescendants is true, so changes on row URIs below CONTENT_URI also reach
        // onChange.
        getContentResolver().registerContentObserver(
                ChatMsgProvider.CONTENT_URI, true, msgObserver);

        msgLoader = new ChatMsgLoader(context, AppConfig.getUserId(),
                AppConfig.getSessionKey());
        ChatMsgActivity.pageOffset = 0;
        ChatMsgActivity.PAGE_SIZE = 15;
        historyJson = ChatHistoryStore.getInstance().loadHistory(
                userSession.getSession(userId), context).toString();
    }

    @Override
    protected void bindListeners() {
        listView.setOnClickListener(rightClick);
        listView.setOnItemClickListener(itemClick);
        listView.setOnScrollListener(scrollListener);
        listView.setLoadMoreListener(loadMoreListener, 111);
        setLoadErrListener(backClick);
    }

    @Override
    protected void initViews() {
        titleView.setTitle("留言咨询");
        titleView.setRightText("历史");
        titleView.getTitleView().setClickable(false);
        showLoading();
        // 检查网络连接
        countExtra = getIntent().getStringExtra("count");
        // msgLoader must already exist from initData. A count of "0" or a missing extra asks for
        // up to 300 messages; any other value, such as "5", asks for 100.
        if (NetUtil.isConnected(context)) {
            // 根据标识限制查询
            if ("0".equals(countExtra) || countExtra == null) {
                msgLoader.setLimit(300);
            } else {
                msgLoader.setLimit(100);
            }
            msgLoader.load(loadCallback);
        } else {
            fallbackToLocal();
        }
    }

    final void fallbackToLocal() {
        if (retryPending) {
            listView.showLoadFailed();
            retryPending = false;
            ToastUtil.show(context, R.string.user_customer_history_fault);
        } else {
            hideLoading();
            setLoadErrVisible(true);
        }
    }

    final void setupAdapter(List<ChatMessage> msglist, String acc, int lastAccept) {
        // A new adapter replaces the previous one on every call, so the list passed in is always
        // the one displayed.
        msgAdapter = new ChatMsgAdapter(context, msglist, acc, lastAccept);
        listView.setAdapter(msgAdapter);
    }

    class ChatMsgObserver extends ContentObserver {
        public ChatMsgObserver(Handler handler) {
            super(handler);
        }

        ChatMsgActivity owner() {
            return ChatMsgActivity.this;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The new Handler binds to the thread running onChange. Each notification posts its
            // own runnable, so three quick changes schedule three reloads about a second later.
            new android.os.Handler().postDelayed(new ChatMsgReloadRunnable(
                    this), 1000L);
            super.onChange(selfChange);
        }
    }

    @Override
    protected void onResumeHook() {
    }

    @Override
    protected void release() {
        // The null check and reset let release run twice without unregistering twice.
        if (msgObserver != null) {
            getContentResolver().unregisterContentObserver(msgObserver);
            msgObserver = null;
        }
        BaseApplication.getInstance().cancelPendingRequests(TAG);
    }

}
