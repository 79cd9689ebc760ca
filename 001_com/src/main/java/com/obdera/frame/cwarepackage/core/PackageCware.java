/*
 * Has no setters, so values are fixed by the constructor. ZipParser fills the first four arguments
 * from the top level of the manifest, so they repeat for every video of one package. The rest come
 * from each entry of videos.
 */
package com.obdera.frame.cwarepackage.core;

/**
 * 课件包中的一个视频（ZipParser 从包的 cware.json 读出）。
 * mediaType 0 为视频，1 为音频。
 */
public class PackageCware {
	private String cwareId;
	private String cwId;
	private String cwareName;
	private String courseId;
	private String videoId;
	private String title;
	private String chapterId;
	private int mediaType;
	private String mediaUrl;

	/**
	 * Argument order matters: cwareId comes from cwareID and cwId from cwID, which are two
	 * separate manifest fields.
	 */
	public PackageCware(String cwareId, String cwId, String cwareName, String courseId, String videoId, String title,
			String chapterId, int mediaType, String mediaUrl) {
		this.cwareId = cwareId;
		this.cwId = cwId;
		this.cwareName = cwareName;
		this.courseId = courseId;
		this.videoId = videoId;
		this.title = title;
		this.chapterId = chapterId;
		this.mediaType = mediaType;
		this.mediaUrl = mediaUrl;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getCwId() {
		return cwId;
	}

	public String getCwareName() {
		return cwareName;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public String getChapterId() {
		return chapterId;
	}

	public int getMediaType() {
		return mediaType;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}
}
