package com.obdera.chinalawedu.phone.exam.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.ui.RecordPaperActivity;

import java.util.ArrayList;

/**
 * 做题记录：做过的试卷、对错题数和最近一次的得分
 */
public class RecordListAdapter extends BaseAdapter {
	private final RecordPaperActivity activity;
	private final ArrayList<ExamPaper> papers;
	private final ExamCenter center;

	public RecordListAdapter(RecordPaperActivity activity, ArrayList<ExamPaper> papers, ExamCenter center) {
		this.activity = activity;
		this.papers = papers == null ? new ArrayList<ExamPaper>() : papers;
		this.center = center;
	}

	@Override
	public int getCount() {
		return papers.size();
	}

	@Override
	public ExamPaper getItem(int position) {
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.exam_paper_item, parent, false);
		}
		ExamPaper paper = getItem(position);
		String score = ExamDao.getLastScore(AppConfig.getUid(), center.getCenterId(), paper.getPaperViewId());
		((TextView) convertView.findViewById(R.id.exam_paper_name)).setText(paper.getPaperName());
		((TextView) convertView.findViewById(R.id.exam_paper_state)).setText("做对" + paper.getRightCount() + "  做错"
				+ paper.getWrongCount() + "  得分 " + score);
		return convertView;
	}
}
