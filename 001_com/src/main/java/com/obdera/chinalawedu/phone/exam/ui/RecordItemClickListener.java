/*
 * Item click on the record list: it takes the ExamPaper at the tapped position and opens it
 * through openExam in mode 1.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;

/**
 * 点一条记录：查看那份试卷上次交卷的答案和解析（cmd 1）
 */
class RecordItemClickListener implements AdapterView.OnItemClickListener {
	private final RecordPaperActivity activity;

	RecordItemClickListener(RecordPaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast requires the list's adapter to return ExamPaper items.
		activity.openExam(1, (ExamPaper) parent.getItemAtPosition(position));
	}
}
