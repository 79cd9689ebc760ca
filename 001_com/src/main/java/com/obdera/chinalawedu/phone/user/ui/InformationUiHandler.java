/*
 * Message 0 calls refreshData only while subjects is non-null and the activity is not finishing;
 * any other message is ignored.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.os.Handler;
import android.os.Message;

/** 科目有变化（消息 0）时重新显示考试资讯；页面已释放（subjects 为 null）时不处理 */
class InformationUiHandler extends Handler {
	private final InformationActivity activity;

	InformationUiHandler(InformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && activity.subjects != null && !activity.isFinishing()) {
			activity.refreshData();
		}
	}
}
