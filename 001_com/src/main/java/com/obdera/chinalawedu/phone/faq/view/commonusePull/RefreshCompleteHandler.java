/*
 * A message sets the layout's state back to 0, then starts its timer so the header can be drawn
 * back in.
 */
package com.obdera.chinalawedu.phone.faq.view.commonusePull;

import android.os.Handler;
import android.os.Message;

/** 刷新结果显示 1 秒后：回到初始状态（0 = INIT），收起头部 */
class RefreshCompleteHandler extends Handler {

	private final PullToRefreshLayout layout;

	RefreshCompleteHandler(PullToRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		layout.setState(0);
		layout.startTimer();
	}
}
