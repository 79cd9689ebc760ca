/*
 * Turns a course-ware video-list reply into DownloadedVideo objects, each tagged with the given
 * cwareId, and records at which position playback should resume.
 */
package com.obdera.chinalawedu.phone.app.parser;

import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 课件视频列表的回复：
 * {"code":1,"videos":[{"videoID","videoName","partID","freeFlag","mediaType","videoUrl","audioUrl"}]}，code 不是 1 时当作失败。
 */
public class VideoListParser {

	/** 一个课件的视频和要播放的那一个的位置 */
	public static class VideoGroup {
		public ArrayList<DownloadedVideo> videos = new ArrayList<DownloadedVideo>();
		public int index;
	}

	/**
	 * @param lastVideoId 最后听的视频；找不到时从第一个开始
	 */
	public static VideoGroup parse(String response, String cwareId, String lastVideoId)
			throws JSONException {
		JSONObject json = new JSONObject(response);
		// A missing or non-1 code is thrown as JSONException carrying the code and msg, so callers
		// handle it the same way as malformed JSON.
		if (json.optInt("code", 0) != 1) {
			throw new JSONException("code " + json.optString("code") + ": " + json.optString("msg"));
		}
		VideoGroup group = new VideoGroup();
		JSONArray array = json.optJSONArray("videos");
		// A missing videos array gives an empty group with index 0.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			DownloadedVideo video = new DownloadedVideo();
			video.setCwareId(cwareId);
			video.setVideoId(item.optString("videoID"));
			video.setName(item.optString("videoName"));
			video.setModuleId(item.optString("partID"));
			video.setFreeFlag(item.optString("freeFlag", "0"));
			video.setMediaType(item.optInt("mediaType", 0));
			video.setVideoUrl(item.optString("videoUrl"));
			video.setAudioUrl(item.optString("audioUrl"));
			// If several items share the id, the last one wins. A null lastVideoId never matches,
			// so index stays 0.
			if (video.getVideoId().equals(lastVideoId)) {
				group.index = i;
			}
			group.videos.add(video);
		}
		return group;
	}
}
