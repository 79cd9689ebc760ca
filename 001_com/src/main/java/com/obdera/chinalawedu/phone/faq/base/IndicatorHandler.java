/*
 * Handler that reloads the indicator activity's data on message 0 and ignores every other code; it
 * runs on the looper of the thread that created it.
 */
package com.obdera.chinalawedu.phone.faq.base;

import android.os.Handler;
import android.os.Message;

/** 0: 科目内容变了，重新载入 */
class IndicatorHandler extends Handler {

	private final BaseIndicatorAcitivty activity;

	IndicatorHandler(BaseIndicatorAcitivty activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.refreshData();
		}
	}
}
