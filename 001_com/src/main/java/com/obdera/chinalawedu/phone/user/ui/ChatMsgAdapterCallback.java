/*
 * Handles the loader's send result by working directly on the chat activity's package-visible
 * fields.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.ui.chat.ChatMsgLoader;
import com.obdera.frame.widget.ToastUtil;

/** 留言发出后清空输入框并重新取留言；发不出时提示 */
class ChatMsgAdapterCallback implements ChatMsgLoader.AdapterCallback {
	private final ChatMsgActivity activity;

	ChatMsgAdapterCallback(ChatMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSent() {
		// The view is reset first, then the reload runs through the page's usual load callback, so
		// the new list arrives on a cleared view.
		activity.listView.reset();
		activity.msgLoader.load(activity.loadCallback);
	}

	@Override
	public void onSendFailed() {
		ToastUtil.show(activity, R.string.user_chat_send_fault);
	}
}
