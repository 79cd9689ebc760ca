/*
 * Shows up to 400 chat messages as history, with no right title button and no content observer.
 * initData creates the loader. initViews resets the list and calls loadFromNetwork, whose callback
 * object fills the list through setupAdapter. When offline, fallbackToLocal decides between an
 * inline failure and the full-page error view.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.faq.ui.BaseUIActivity;
import com.obdera.chinalawedu.phone.user.adapter.ChatMsgAdapter;
import com.obdera.chinalawedu.phone.user.entity.ChatMessage;
import com.obdera.chinalawedu.phone.user.store.ChatHistoryStore;
import com.obdera.chinalawedu.phone.user.ui.chat.ChatMsgListView;
import com.obdera.chinalawedu.phone.user.ui.chat.ChatMsgLoader;
import com.obdera.chinalawedu.phone.user.view.ChatListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgHistoryActivity extends BaseUIActivity {
    /**
     * Built from ChatMsgActivity's class, so both screens use the same tag string, and release
     * here cancels any pending request under it.
     */
    private static final String TAG = ChatMsgActivity.class.getSimpleName();
    /**
     * These statics are separate from ChatMsgActivity's and are reset to 15 and 0 by each
     * initData.
     */
    static int PAGE_SIZE;
    static int pageOffset;
    ChatMsgListView listView;
    List<ChatMessage> historyList = new ArrayList<ChatMessage>();
    private AccountManager userSession;
    private String userId;

    /**
     * Read by fallbackToLocal. When true, failure shows on the list with a toast and the flag is
     * cleared; when false, loading is hidden and the error view is shown.
     */
    boolean loading = false;
    String historyJson;
    ChatMsgLoader msgLoader;

    private ChatMsgAdapter historyAdapter;

    private ChatMsgLoader.LoadCallback loadCallback = new ChatMsgHistoryLoadCallback(
            this);

    ChatMsgLoader.AdapterCallback adapterCallback = new ChatMsgHistoryAdapterCallback(
            this);

    private View.OnClickListener backClick = new ChatMsgHistoryBackClick(this);

    private ChatListView.LoadMoreListener scrollListener = new ChatMsgHistoryLoadMore(this);

    @Override
    protected void onLeftButtonClick() {
        finish();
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
        msgLoader = new ChatMsgLoader(context, AppConfig.getUserId(),
                AppConfig.getSessionKey());
        ChatMsgHistoryActivity.pageOffset = 0;
        ChatMsgHistoryActivity.PAGE_SIZE = 15;
        historyJson = ChatHistoryStore.getInstance().loadHistory(
                userSession.getSession(userId), context).toString();
    }

    @Override
    protected void bindListeners() {
        listView.setLoadMoreListener(scrollListener, 111);
        setLoadErrListener(backClick);
    }

    @Override
    protected void initViews() {
        listView.reset();
        titleView.setTitle("历史消息");
        titleView.hideRightButton();
        showLoading();
        loadFromNetwork();
    }

    final void loadFromNetwork() {
        if (NetUtil.isConnected(context)) {
            // The history screen asks for up to 400 messages, more than either limit used by
            // ChatMsgActivity.
            msgLoader.setLimit(400);
            // 请求留言
            msgLoader.load(loadCallback);
        } else {
            fallbackToLocal();
        }
    }

    final void fallbackToLocal() {
        if (loading) {
            listView.showLoadFailed();
            loading = false;
            ToastUtil.show(context, R.string.user_customer_history_fault);
        } else {
            hideLoading();
            setLoadErrVisible(true);
        }
    }

    final void setupAdapter(List<ChatMessage> msglist, String acc, int lastAccept) {
        // Only the first call builds the adapter; later calls just notify. Their msglist and other
        // arguments are then ignored, so callers must keep updating the first list instance.
        if (historyAdapter == null) {
            historyAdapter = new ChatMsgAdapter(context, msglist, acc, lastAccept);
            listView.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResumeHook() {
    }

    @Override
    protected void release() {
        BaseApplication.getInstance().cancelPendingRequests(TAG);
    }
}
