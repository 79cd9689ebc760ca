/*
 * Once a paper's questions are downloaded and stored, starts LoadDataThread to read them back,
 * unless the exam is finishing.
 */
package com.obdera.chinalawedu.phone.exam.ui;

/**
 * 试卷试题下载并存好后，重新读出试题开始答题
 */
public class PaperCallback {
	private final ExamActivity exam;

	PaperCallback(ExamActivity exam) {
		this.exam = exam;
	}

	public void onLoaded(int count) {
		if (!exam.isFinishing()) {
			new LoadDataThread(exam).start();
		}
	}
}
