/*
 * Page-change listener for error/favorite practice. It stores the current index and question id,
 * refreshes the counter and type label, and sets the favorite button's text and icon.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.db.ExamFavoriteDao;

/**
 * 错题/收藏练习翻到一道题：记下当前题，更新题号、题型和收藏按钮
 */
class ViewSwitchListener implements ViewFlow.ViewSwitchListener {
	private final ErrorOrStoreActivity activity;

	ViewSwitchListener(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitched(View view, int position) {
		activity.currentIndex = position;
		activity.currentQuestionId = activity.questions.get(position).getQuestionId();
		activity.updateCountText();
		activity.partNameTextView.setText(
				activity.getQuestionTypeName(activity.questions.get(position).getQuestionType()));
		// In favorite practice (paperType "1") every question counts as a favorite without asking
		// the local store; otherwise the store is checked for the current user.
		boolean favorite = "1".equals(activity.paperType)
				|| ExamFavoriteDao.isFavorite(activity.currentQuestionId, AppConfig.getUid());
		activity.favoriteButton.setText(favorite ? "取消收藏" : "收藏");
		activity.favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(
				favorite ? R.drawable.error_or_store_favorate_collect_selector
						: R.drawable.error_or_store_favorate_uncollect_selector), null, null);
	}
}
