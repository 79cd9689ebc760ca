/*
 * Confirm button of the favorite dialog. It asks the exam to toggle the current question's
 * favorite state.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.content.DialogInterface;

/**
 * 确认收藏或取消收藏当前题
 */
class FavoriteDialogOkListener implements DialogInterface.OnClickListener {
	private final ExamActivity exam;

	FavoriteDialogOkListener(ExamActivity exam) {
		this.exam = exam;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		exam.toggleFavorite();
	}
}
