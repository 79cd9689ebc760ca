/*
 * Builds, off the main thread, a map from cware id to Course for the logged-in user's current
 * subject, and trims each course's video list so it starts at that course's recorded video. The
 * map is then handed to the caller's Handler on the main thread.
 */
package com.obdera.chinalawedu.phone.course.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.db.CourseRecordDao;
import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 课程首页的听课记录：用户在当前科目下听过的课件（最近听的在前，课件编号 → Course），每个课件带着
 * 缓存的视频，从最后听的那个起（最后听的视频不在缓存里时为课件的全部视频）。
 * 读完后给 handler 发 what 2，obj 为这个 HashMap。
 */
public class CourseListTask extends AsyncTask<Void, Void, HashMap<String, Course>> {
	private final Handler handler;

	public CourseListTask(Activity activity, Handler handler) {
		this.handler = handler;
	}

	@Override
	protected HashMap<String, Course> doInBackground(Void... params) {
		// A LinkedHashMap keeps the order that queryHistory returns. A later record with the same
		// cware id replaces the earlier value but keeps the earlier position.
		HashMap<String, Course> courses = new LinkedHashMap<String, Course>();
		// When logged out, an empty map is still returned, so the handler gets what 2 in every
		// case.
		if (!AppConfig.isLogin()) {
			return courses;
		}
		for (Course course : CourseRecordDao.queryHistory(AppConfig.getSubjectId(), AppConfig.getUid())) {
			ArrayList<DownloadedVideo> videos = new ArrayList<DownloadedVideo>();
			for (Object item : CourseQuery.getVideos(course.getCwareId(), null, AppConfig.getUid(),
					course.getSubjectId())) {
				// 章名（String）不要，只要视频
				if (item instanceof DownloadedVideo) {
					videos.add((DownloadedVideo) item);
				}
			}
			// Example: videos [a,b,c,d] with course video c become [c,d]. If no id matches, the
			// full list stays.
			for (int i = 0; i < videos.size(); i++) {
				if (videos.get(i).getVideoId().equals(course.getVideoId())) {
					// Copied into a new ArrayList because subList is only a view of the old list.
					videos = new ArrayList<DownloadedVideo>(videos.subList(i, videos.size()));
					break;
				}
			}
			course.setVideoList(videos);
			courses.put(course.getCwareId(), course);
		}
		return courses;
	}

	@Override
	protected void onPostExecute(HashMap<String, Course> courses) {
		Message msg = handler.obtainMessage(2, courses);
		handler.sendMessage(msg);
	}
}
