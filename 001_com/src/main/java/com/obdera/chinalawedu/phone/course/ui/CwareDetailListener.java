/*
 * Works on VideoActivity's shared fields. It stops the refresh, merges the reply, saves it under
 * cwareId and cwId, marks the refresh time, and then redisplays from the saved cache.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.course.entity.VideoPart;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.config.RequestTimer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务器给的章节和视频：合并到显示列表，存为本地缓存并记下刷新时间，再按缓存显示。
 */
class CwareDetailListener implements Response.Listener<HashMap> {
	private final VideoActivity activity;

	CwareDetailListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(HashMap map) {
		activity.videoListView.stopRefresh();
		// mergeVideoParts 用第二个参数查视频的下载记录（表 download 按课件和视频存），所以给课件编号
		activity.mergeVideoParts(map, activity.cwareId);
		// The map must hold ArrayLists under videoParts and videos.
		ArrayList<VideoPart> parts = (ArrayList<VideoPart>) map.get("videoParts");
		ArrayList<DownloadedVideo> videos = (ArrayList<DownloadedVideo>) map.get("videos");
		for (DownloadedVideo video : videos) {
			// Each video is given the activity's cwareId before saving, so the stored videos
			// belong to this cware.
			video.setCwareId(activity.cwareId);
		}
		CourseQuery.saveVideos(activity.cwareId, activity.cwId, parts, videos);
		// The key is the interface setting plus uid plus cwId, so each user and cware keeps its
		// own refresh time.
		RequestTimer.mark(ConfigManager.getInstance().getProperties().getProperty("COURSE_MYVIDEO_INTERFACE")
				+ AppConfig.getUid() + activity.cwId);
		// Display reads back from the saved cache, so online and cached lists are shown the same
		// way.
		activity.loadLocalVideos();
		activity.showVideoList();
	}
}
