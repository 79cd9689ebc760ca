/*
 * Page-change listener shared by two screens: the constructor used sets exactly one of exam or
 * task, and onSwitched branches on which one is non-null. For a chapter task it records the
 * question and fills the counter and type label. For an exam it records the question, refreshes
 * the counter and part name, and reflects the stored favorite state on the button.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.db.ExamFavoriteDao;
import com.obdera.chinalawedu.phone.exam.entity.QuestionInfo;

/**
 * 翻到一道题：记下当前题，更新题号、分区名和收藏按钮（试卷）或题型（章节作业）
 */
class QuestionSwitchListener implements ViewFlow.ViewSwitchListener {
	private final ExamActivity exam;
	private final TaskExamActivity task;

	QuestionSwitchListener(ExamActivity exam) {
		this.exam = exam;
		this.task = null;
	}

	QuestionSwitchListener(TaskExamActivity task) {
		this.exam = null;
		this.task = task;
	}

	@Override
	public void onSwitched(View view, int position) {
		if (task != null) {
			task.currentIndex = position;
			task.currentQuestionId = task.questions.get(position).getQuestionId();
			task.currentQuestionName = task.questions.get(position).getQuestionName();
			// Position is zero-based, so position 2 of 10 questions shows "3/10".
			task.countView.setText((position + 1) + "/" + task.questions.size());
			QuestionInfo meta = task.questionMetaMap.get(task.currentQuestionId);
			// An id with no metadata clears the label instead of leaving the previous question's
			// type.
			task.partNameView.setText(meta == null ? "" : meta.getTypeName());
			return;
		}
		exam.currentIndex = position;
		exam.currentQuestionId = exam.questionIds.get(position);
		exam.updateCountText();
		QuestionInfo info = exam.questionMap.get(exam.currentQuestionId);
		if (info != null && exam.partNameTextView != null) {
			exam.partNameTextView.setText(info.getTypeName());
		}
		// Favorite state is read again from the local store for the current user on every page
		// change.
		boolean favorite = ExamFavoriteDao.isFavorite(exam.currentQuestionId, AppConfig.getUid());
		exam.favoriteButton.setText(favorite ? "取消收藏" : "收藏");
		exam.favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, exam.getResources().getDrawable(
				favorite ? R.drawable.error_or_store_favorate_collect_selector
						: R.drawable.error_or_store_favorate_uncollect_selector), null, null);
	}
}
