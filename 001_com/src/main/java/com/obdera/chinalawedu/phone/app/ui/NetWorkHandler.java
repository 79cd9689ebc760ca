/*
 * Runs on the main looper, so messages posted from a background thread reach the WebView on the UI
 * thread; a LOG_URL message loads its String obj unless the page is finishing.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * LogThread 测完网络后把带结果的检测页地址发到这里，在页面的 WebView 里打开
 */
class NetWorkHandler extends Handler {
	/** obj 是检测页的地址 */
	static final int LOG_URL = 1;

	private final NetWorkActivity activity;

	NetWorkHandler(NetWorkActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == LOG_URL && !activity.isFinishing()) {
			activity.webView.loadUrl((String) msg.obj);
		}
	}
}
