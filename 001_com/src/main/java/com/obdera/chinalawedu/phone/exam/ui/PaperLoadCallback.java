/*
 * Completes a paper-list fetch for PaperController. On success it stores the papers per user,
 * records this center's update time, stops pull-to-refresh and redisplays the list. On failure it
 * stops refresh and toasts.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.config.UpdateTimeChecker;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;

/**
 * 试卷列表取回后：存入本地（按用户），记下更新时间，显示列表（带做题情况）
 */
public class PaperLoadCallback {
	private final PaperController controller;

	PaperLoadCallback(PaperController controller) {
		this.controller = controller;
	}

	public void onLoaded(String centerId, ArrayList<ExamPaper> papers) {
		// The list shown below is read back from the store after saving, not taken from the
		// fetched papers.
		ExamDao.savePapers(centerId, AppConfig.getUid(), papers);
		UpdateTimeChecker.markUpdated(
				ConfigManager.getInstance().getProperties().getProperty("EXAM_QZ_PAPER_INTERFACE") + centerId);
		// Refresh stops even when the activity is finishing; only the screen updates are skipped
		// then.
		controller.listView.stopRefresh();
		if (!controller.activity.isFinishing()) {
			controller.activity.hideLoading();
			controller.onPapersLoaded(centerId, ExamDao.getPapers(centerId, AppConfig.getUid()));
		}
	}

	public void onFailed(String centerId) {
		controller.listView.stopRefresh();
		if (!controller.activity.isFinishing()) {
			controller.activity.hideLoading();
			ToastUtil.show(controller.activity, R.string.exam_down_fail);
		}
	}
}
