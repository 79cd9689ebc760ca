/*
 * Builds the study history once per view creation. The records CourseRecordDao returns for the
 * current subject and user fill a ListView through HistoryAdapter; an empty result gives a padded
 * hint text instead.
 */
package com.obdera.chinalawedu.phone.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.adapter.HistoryAdapter;
import com.obdera.chinalawedu.phone.course.db.CourseRecordDao;
import com.obdera.chinalawedu.phone.course.entity.Course;

import java.util.ArrayList;

/**
 * 学习记录：当前用户在当前科目下听过的课件（CourseRecordDao），没有时显示提示。
 */
public class RecordFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ArrayList<Course> records = CourseRecordDao.queryHistory(AppConfig.getSubjectId(), AppConfig.getUid());
		// queryHistory must not return null, since the empty check runs before any view is built.
		if (records.isEmpty()) {
			TextView empty = new TextView(getActivity());
			// Padding is in raw pixels, not dp.
			empty.setPadding(24, 24, 24, 24);
			empty.setText("还没有学习记录");
			return empty;
		}
		ListView list = new ListView(getActivity());
		list.setAdapter(new HistoryAdapter(getActivity(), records));
		return list;
	}
}
