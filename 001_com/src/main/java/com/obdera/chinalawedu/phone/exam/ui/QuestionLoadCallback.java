/*
 * Receives the downloaded chapter and its questions, stores both on the TaskExamActivity, builds
 * the question pager, and reveals the right title button.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.exam.entity.ChapterInfo;
import com.obdera.chinalawedu.phone.exam.entity.Question;

import java.util.ArrayList;

/**
 * 章节作业取回后开始答题
 */
public class QuestionLoadCallback {
	private final TaskExamActivity activity;

	QuestionLoadCallback(TaskExamActivity activity) {
		this.activity = activity;
	}

	public void onLoaded(ChapterInfo chapter, ArrayList<Question> questions) {
		if (activity.isFinishing()) {
			return;
		}
		// Both fields are assigned before showQuestionPager is called, so that call sees the new
		// data.
		activity.chapter = chapter;
		activity.questions = questions;
		activity.showQuestionPager();
		activity.rightButton.setVisibility(View.VISIBLE);
	}
}
