/*
 * Sends message 0 to the owning activity's UI handler, which decides on the main thread whether a
 * reload runs.
 */
package com.obdera.chinalawedu.phone.user.ui;

/** 有新留言的通知过后一秒：让留言页重新取留言 */
class ChatMsgReloadRunnable implements Runnable {
	private final ChatMsgActivity.ChatMsgObserver observer;

	ChatMsgReloadRunnable(ChatMsgActivity.ChatMsgObserver observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		observer.owner().uiHandler.sendEmptyMessage(0);
	}
}
