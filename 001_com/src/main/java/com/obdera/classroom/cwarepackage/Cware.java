/*
 * A plain data holder for one downloaded course-ware: its id, folder and download address, plus
 * details recorded when a download is started. Fields start as null, 0 or false until they are
 * set.
 */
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

	// 正在下载界面“全部开始”时的下载信息：视频、文件名、媒体类型、保存文件名、是否 zip，以及随下载记下的密钥、版本和时间
	private String videoId;
	private String fileName;
	private int mediaType;
	private String saveName;
	private boolean zip;
	/**
	 * The zip flag, key, app version and download time can be set but have no getter in this
	 * class.
	 */
	private String encryptKey;
	private String appVersion;
	private String downloadTime;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/** 文件名（视频名） */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** 0 视频，1 音频 */
	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	/** 同 getPath：保存目录 */
	public String getSavePath() {
		// Returns the same field as getPath, so setSavePath and setPath overwrite each other.
		return path;
	}

	public void setSavePath(String savePath) {
		this.path = savePath;
	}

	/** 保存的文件名（zip 时带 .zip） */
	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public void setZip(boolean zip) {
		this.zip = zip;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDownloadTime(String downloadTime) {
		this.downloadTime = downloadTime;
	}
}
