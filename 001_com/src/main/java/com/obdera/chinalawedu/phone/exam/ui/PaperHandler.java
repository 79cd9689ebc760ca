/*
 * Shows the locally cached paper list. On message 22, with the center id in obj, it reads that
 * center's papers for the current user and hands them to the controller.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;

/**
 * 试卷列表页的消息：22 显示本地缓存的试卷（obj 为题库编号）
 */
class PaperHandler extends Handler {
	static final int MSG_SHOW_CACHED = 22;

	private final PaperActivity activity;

	PaperHandler(PaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The message is ignored while the controller is not yet set or the activity is finishing.
		if (msg.what == MSG_SHOW_CACHED && activity.controller != null && !activity.isFinishing()) {
			String centerId = (String) msg.obj;
			activity.controller.onPapersLoaded(centerId, ExamDao.getPapers(centerId, AppConfig.getUid()));
		}
	}
}
