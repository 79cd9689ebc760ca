/*
 * Immutable pair of a courseware id and a video id, set once in the constructor and read through
 * its getters.
 */
package com.obdera.classroom.cwarepackage.entity;

/**
 * 从电脑客户端导入的一个课件视频
 */
public class CwareImportItem {
	private final String cwareId;
	private final String videoId;

	public CwareImportItem(String cwareId, String videoId) {
		this.cwareId = cwareId;
		this.videoId = videoId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getVideoId() {
		return videoId;
	}
}
