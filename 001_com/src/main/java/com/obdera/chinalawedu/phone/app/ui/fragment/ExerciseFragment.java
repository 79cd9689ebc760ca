/*
 * Shows the question-bank list for the current subject. CenterAdapter gets the ListView made here,
 * the subject ID from AppConfig and a CenterHandler. The fragment keeps only the adapter, and
 * refresh asks it to load again.
 */
package com.obdera.chinalawedu.phone.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.ui.CenterAdapter;
import com.obdera.chinalawedu.phone.exam.ui.CenterHandler;

/**
 * 课程页的“做题”页：当前科目的题库（同“全部习题”），点一个打开它的试卷
 */
public class ExerciseFragment extends Fragment {

	private CenterAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		// The subject ID is read when the view is built, so a subject change shows only in a new
		// view.
		adapter = new CenterAdapter(getActivity(), listView, AppConfig.getSubjectId(),
				new CenterHandler(getActivity()));
		return listView;
	}

	/** 重新取题库列表；页面还没建出时没有列表可刷新（抛出 NullPointerException） */
	public void refresh() {
		adapter.load();
	}
}
