package com.obdera.classroom.cwarepackage;

/**
 * 已下载的课件（一个视频）：课件 id、下载目录和它的下载地址
 */
public class Cware {
	private String cwareId;
	private String path;
	private String downloadUrl;

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	/** 下载目录（含 videofile.dat / videofile.mp4） */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
