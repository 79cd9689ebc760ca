/*
 * Immutable record of one download job, holding its list index, courseware and video ids, download
 * URL and path URL; all are set once in the constructor and read through getters.
 */
package com.obdera.chinalawedu.phone.course.bean;

/**
 * 下载服务（download.service.DownloadService）要下载的一个课件视频：列表中的位置、课件、视频、
 * 下载地址和统计用的地址（pathurl）。
 */
public class CourseWareInfo {
	private final int index;
	private final String cwareId;
	private final String videoId;
	private final String url;
	private final String pathUrl;

	public CourseWareInfo(int index, String cwareId, String videoId, String url, String pathUrl) {
		this.index = index;
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.url = url;
		this.pathUrl = pathUrl;
	}

	public int getIndex() {
		return index;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getUrl() {
		return url;
	}

	public String getPathUrl() {
		return pathUrl;
	}
}
