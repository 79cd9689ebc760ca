/*
 * Resumes playback from a history row. It loads the courseware's cached videos through CourseQuery
 * and picks an index into that list. It then passes a VideoGroup and the course to
 * HistoryActivity.playVideo. Rows that are not Course objects are ignored.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.task.history.VideoGroup;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;

/** 点一条记录：从课件缓存的视频里找到最后听的那个（找不到时为第一个），接着播放 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	private final HistoryActivity activity;

	HistoryItemClickListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof Course)) {
			return;
		}
		Course course = (Course) item;
		ArrayList videos = CourseQuery.getVideos(course.getCwareId(), null, AppConfig.getUid(), course.getSubjectId());
		VideoGroup group = new VideoGroup();
		group.videos = videos;
		group.index = -1;
		// The first DownloadedVideo sets the index as a fallback, and a later one whose videoId
		// equals the course's overrides it. For example, with [chapter, A, B] and last video B the
		// index is 2; with an unknown id it stays 1.
		for (int i = 0; i < videos.size(); i++) {
			Object video = videos.get(i);
			if (video instanceof DownloadedVideo && (group.index < 0
					|| ((DownloadedVideo) video).getVideoId().equals(course.getVideoId()))) {
				group.index = i;
			}
		}
		// The index is still -1 only when the list holds no DownloadedVideo at all.
		if (group.index < 0) {
			ToastUtil.show(activity, "没有这个课件的视频，请从课件列表进入");
			return;
		}
		activity.playVideo(group, course);
	}
}
