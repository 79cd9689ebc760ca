/*
 * Lists the local papers of the ExamCenter passed in the arguments under "center", each with how
 * many questions are done. onResume reloads the papers from ExamDao for the current user and
 * rebuilds the adapter rows in the same order, so a clicked position indexes papers. A click opens
 * ExamActivity with the center, the paper and cmd 0.
 */
package com.obdera.chinalawedu.phone.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.ui.ExamActivity;

import java.util.ArrayList;

/**
 * 做题进度与模拟考试：题库中本机已有的试卷和各自的进度，点一份开始答题（参数 "center"）
 */
public class SimulationFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ExamCenter center;
	private final ArrayList<ExamPaper> papers = new ArrayList<ExamPaper>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must exist; a missing "center" entry gives an empty list.
		center = (ExamCenter) getArguments().getSerializable("center");
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so progress made in ExamActivity shows when the user returns.
		papers.clear();
		adapter.clear();
		if (center != null) {
			papers.addAll(ExamDao.getPapers(center.getCenterId(), AppConfig.getUid()));
		}
		for (ExamPaper p : papers) {
			// Done is total minus undone: 50 questions with 12 undone shows 已做 38/50.
			int done = p.getQuestionCount() - p.getUndoneCount();
			adapter.add(p.getPaperName() + "  已做 " + done + "/" + p.getQuestionCount());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ExamActivity.class);
		intent.putExtra("center", center);
		intent.putExtra("paper", papers.get(position));
		intent.putExtra("cmd", 0);
		startActivity(intent);
	}
}
