/*
 * Lists a bank's submitted papers with their right and wrong counts and the score of the latest
 * submission. All three values are read through ExamDao for each row. Rows reuse the paper-list
 * layout and are given no click handling here.
 */
package com.obdera.chinalawedu.phone.exam.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.ui.RecordPaperActivity;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.ArrayList;

/**
 * 做题记录：做过的试卷、对错题数和最近一次的得分
 */
public class RecordListAdapter extends ItemsAdapter<ExamPaper> {
	private final RecordPaperActivity activity;
	private final ExamCenter center;

	public RecordListAdapter(RecordPaperActivity activity, ArrayList<ExamPaper> papers, ExamCenter center) {
		// A null list becomes an empty one, so getCount and getItem never work on null.
		super(papers == null ? new ArrayList<ExamPaper>() : papers);
		this.activity = activity;
		this.center = center;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.exam_paper_item, parent, false);
		}
		ExamPaper paper = getItem(position);
		// Queried on every bind: the exam_record row with the highest _id for this user, center
		// and paper view.
		String score = ExamDao.getLastScore(AppConfig.getUid(), center.getCenterId(), paper.getPaperViewId());
		((TextView) convertView.findViewById(R.id.exam_paper_name)).setText(paper.getPaperName());
		((TextView) convertView.findViewById(R.id.exam_paper_state)).setText("做对" + paper.getRightCount() + "  做错"
				+ paper.getWrongCount() + "  得分 " + score);
		return convertView;
	}
}
