/*
 * Lists a question bank's papers with their question count and undone, right and wrong tallies.
 * Tapping a row first gives PaperActivity the tapped position through setPendingIndex. It then
 * records the bank for the user and subject and writes a last-exam entry to CenterCache. Last, it
 * launches ExamActivity with the center, the paper and cmd 0.
 */
package com.obdera.chinalawedu.phone.exam.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.task.CenterCache;
import com.obdera.chinalawedu.phone.exam.ui.ExamActivity;
import com.obdera.chinalawedu.phone.exam.ui.PaperActivity;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.ArrayList;

/**
 * 题库的试卷列表：试卷名和做题情况；点一份试卷开始答题（回来时刷新这一项）
 */
public class PaperListAdapter extends ItemsAdapter<ExamPaper> {
	private final PaperActivity activity;
	private final ExamCenter center;

	public PaperListAdapter(PaperActivity activity, ArrayList<ExamPaper> papers, ExamCenter center) {
		// A null list is replaced with an empty one, so getCount and getItem never work on null.
		super(papers == null ? new ArrayList<ExamPaper>() : papers);
		this.activity = activity;
		this.center = center;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.exam_paper_item, parent, false);
		}
		ExamPaper paper = getItem(position);
		((TextView) convertView.findViewById(R.id.exam_paper_name)).setText(paper.getPaperName());
		((TextView) convertView.findViewById(R.id.exam_paper_state)).setText("共" + paper.getQuestionCount() + "题  未做"
				+ paper.getUndoneCount() + "  做对" + paper.getRightCount() + "  做错" + paper.getWrongCount());
		// The listener is set again on every bind because a recycled row would otherwise keep the
		// position it had before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(position);
			}
		});
		return convertView;
	}

	void open(int position) {
		ExamPaper paper = getItem(position);
		activity.setPendingIndex(position);
		// The bank is saved and the last-exam entry written before the activity starts. The key is
		// "lastExam-<subjectId>-<uid>" and the value "<centerId>-<paperViewId>". For example,
		// subject 3, uid u1, center 7 and paper view 42 give lastExam-3-u1 → 7-42.
		ExamDao.saveCenter(AppConfig.getUid(), AppConfig.getSubjectId(), center);
		new CenterCache(activity).write("lastExam-" + AppConfig.getSubjectId() + "-" + AppConfig.getUid(),
				center.getCenterId() + "-" + paper.getPaperViewId());
		Intent intent = new Intent(activity, ExamActivity.class);
		intent.putExtra("center", center);
		intent.putExtra("paper", paper);
		intent.putExtra("cmd", 0);
		activity.startActivity(intent);
	}
}
