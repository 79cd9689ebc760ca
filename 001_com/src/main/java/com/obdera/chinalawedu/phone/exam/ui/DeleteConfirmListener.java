/*
 * Delete button of the confirmation dialog. Removes the downloaded questions of the controller's
 * current bank for the logged-in user from the local store, then closes the dialog and confirms
 * with a toast.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.frame.widget.ToastUtil;

/**
 * 确认删除：删掉该题库已下载的试题（试卷列表和做题记录保留）
 */
class DeleteConfirmListener implements View.OnClickListener {
	private final PaperController controller;
	private final ConfirmDialog dialog;

	DeleteConfirmListener(PaperController controller, ConfirmDialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The deletion runs on the click thread, before the dialog is dismissed.
		ExamDao.deleteQuestions(controller.center.getCenterId(), AppConfig.getUid());
		dialog.dismiss();
		ToastUtil.show(controller.activity, "已删除下载的试题");
	}
}
