/*
 * Handles messages on the looper it is given. A LOADED message with content stores that content on
 * PaperUI, marks it loaded and shows it, and every message ends with message 46 to the
 * messageHandler.
 */
package com.obdera.chinalawedu.phone.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.chinalawedu.phone.player.task.PaperLoadTask;

/**
 * 讲义页的主线程 Handler：收到在线讲义后显示它，读取结束（成功或失败）都给播放页发 46，与读取本地讲义相同。
 */
class UiHandler extends Handler {
	private final PaperUI paperUI;

	UiHandler(PaperUI paperUI, Looper looper) {
		super(looper);
		this.paperUI = paperUI;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PaperLoadTask.LOADED && msg.obj != null) {
			paperUI.paperContent = String.valueOf(msg.obj);
			paperUI.paperLoaded = true;
			paperUI.shwoPaper();
		}
		// Sent for every message, including failures and LOADED without content.
		paperUI.messageHandler.sendEmptyMessage(46);
	}
}
