/*
 * Yes button of the unfavorite dialog in favorite practice. It hands the current question off to
 * the activity's confirmDeleteCurrent.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.content.DialogInterface;

/**
 * 确认取消收藏当前题（收藏练习里每道题都是已收藏的）
 */
class FavoriteYesListener implements DialogInterface.OnClickListener {
	private final ErrorOrStoreActivity activity;

	FavoriteYesListener(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.confirmDeleteCurrent();
	}
}
