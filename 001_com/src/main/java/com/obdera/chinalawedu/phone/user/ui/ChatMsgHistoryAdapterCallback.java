/*
 * Send-result callback for the history page: success does nothing, and failure shows the same
 * send-fault toast as the chat page.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.ui.chat.ChatMsgLoader;
import com.obdera.frame.widget.ToastUtil;

/** 历史页不发留言；发送的结果只做提示 */
class ChatMsgHistoryAdapterCallback implements ChatMsgLoader.AdapterCallback {
	private final ChatMsgHistoryActivity activity;

	ChatMsgHistoryAdapterCallback(ChatMsgHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSent() {
	}

	@Override
	public void onSendFailed() {
		ToastUtil.show(activity, R.string.user_chat_send_fault);
	}
}
