/*
 * Builds one subject's tab in the download manager. The constructor filters the current user's
 * downloaded courseware by subject once. getView then lazily creates a plain ListView of their
 * names. Tapping a row opens DownloadEndActivity with that courseware's title, ids, url and
 * subject as intent extras.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;

import java.util.ArrayList;
import java.util.List;

/** 已下载的一页：一个科目下有下载完的视频的课件；点一个打开它的已下载列表 */
class DownloadedCoursePage {
	private final DownloadManageActivity activity;
	private final List<Course> cwares = new ArrayList<Course>();
	private ListView view;

	DownloadedCoursePage(DownloadManageActivity activity, CourseIndicatorItem subject) {
		this.activity = activity;
		for (Course cware : CourseDownloadDao.getDownloadedCwares(AppConfig.getUid())) {
			// Both ids pass through String.valueOf, so they compare by text whatever their
			// declared types; for example 12 and "12" match.
			if (String.valueOf(subject.getSubjectId()).equals(String.valueOf(cware.getSubjectId()))) {
				cwares.add(cware);
			}
		}
	}

	View getView() {
		// The list is built on the first call and cached, and later calls return the same view.
		if (view == null) {
			List<String> names = new ArrayList<String>();
			for (Course cware : cwares) {
				names.add(cware.getCwareName());
			}
			view = new ListView(activity);
			view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// position indexes cwares directly because names were added in the same order
					// as cwares.
					Course cware = cwares.get(position);
					Intent intent = new Intent(activity, DownloadEndActivity.class);
					intent.putExtra("classTitle", cware.getCwareName());
					intent.putExtra("cwareID", cware.getCwareId());
					intent.putExtra("cwareurl", cware.getCwareUrl());
					intent.putExtra("cwid", cware.getCwId());
					intent.putExtra("subjectID", cware.getSubjectId());
					activity.startActivity(intent);
				}
			});
		}
		return view;
	}
}
