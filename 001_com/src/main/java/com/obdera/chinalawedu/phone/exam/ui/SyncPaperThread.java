/*
 * Background thread that runs a QuestionSyncer sync for the exam page, but only while the user is
 * logged in and sync is switched on.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.QuestionSyncer;

/**
 * 交卷后上传做题记录（已登录且开着同步时）
 */
class SyncPaperThread extends Thread {
	private final ExamActivity exam;

	SyncPaperThread(ExamActivity exam) {
		super("exam-sync");
		this.exam = exam;
	}

	@Override
	public void run() {
		if (AppConfig.isLogin() && AppConfig.isSyncOpen()) {
			new QuestionSyncer(exam).sync(null);
		}
	}
}
