/*
 * Mutable, serializable bean for one video. Several accessor groups share one field:
 * getName/getTitle, getModuleId/getPartId, setDownloadStatus/setDownloadState, the mediaType
 * getters and setters, the three path getters and two path setters, and
 * setNeedUnzip/setZipDownload. A value written through one name is read back through all of them.
 * The only logic is plain field storage.
 */
package com.obdera.chinalawedu.phone.course.entity;

import java.io.Serializable;

/**
 * 课件中的一个视频（课时）：播放列表、下载列表和播放器之间传递，所以可序列化。
 * 几个字段有多个名字的存取方法（不同页面的叫法），它们读写的是同一个字段。
 */
public class DownloadedVideo implements Serializable {

	/**
	 * Fixed version id; the subclass Video declares its own because it adds serialized fields.
	 */
	private static final long serialVersionUID = 1L;

	/** 课件编号 */
	private String cwareId;
	/** 视频 id */
	private String videoId;
	/** 视频的播放（下载）地址 */
	private String videoUrl;
	/** 音频的播放（下载）地址 */
	private String audioUrl;
	/** 视频标题 */
	private String name;
	/** "1" 为免费试听 */
	private String freeFlag;
	/** 所属章节（部分）id */
	private String moduleId;
	/** 下载状态：0 未开始，1 完成，3 超时，4 暂停/失败 */
	private int downloadStatus;
	/** 媒体类型：0 视频，1 音频 */
	private int mediaType;
	/** 本地保存路径 */
	private String savePath;
	/** 文件大小 */
	private int size;
	/** 已下载大小 */
	private int downloadSize;
	/** 下载进度（百分比） */
	private int percent;
	/** 下载保存的文件名 */
	private String fileName;
	/** 下载地址 */
	private String downloadUrl;
	/** 下载的是 zip，完成后要解压 */
	private boolean needUnzip;
	/** 已购买 */
	private boolean paid;
	/** 下载用户名 */
	private String userName;
	/** 应用 key */
	private String appKey;
	/** 下载用户 id */
	private String uid;
	/** 客户端 id */
	private String clientId;
	/** 科目可下载 */
	private boolean subjectEnabled;
	/** 列表中被选中（编辑模式） */
	private boolean selected;

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getName() {
		return name;
	}

	/**
	 * Same name field as getName.
	 */
	public String getTitle() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFreeFlag() {
		return freeFlag;
	}

	public void setFreeFlag(String freeFlag) {
		this.freeFlag = freeFlag;
	}

	public String getModuleId() {
		return moduleId;
	}

	/**
	 * Same moduleId field; CwareDetailRequest fills it from each video's partID.
	 */
	public String getPartId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	/**
	 * Besides the codes in the field comment, -1 occurs: CwareDetailRequest sets it on every
	 * parsed video before any download lookup.
	 */
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	/**
	 * Writes the same downloadStatus field as setDownloadStatus.
	 */
	public void setDownloadState(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getMediaType() {
		return mediaType;
	}

	/**
	 * Same mediaType field: 0 video, 1 audio.
	 */
	public int getVideoType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * Writes mediaType, like setMediaType and setType.
	 */
	public void setVideoType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getSavePath() {
		return savePath;
	}

	/**
	 * getPath and getDownloadPath both return savePath; VideoDao.readDownload fills it through
	 * setPath.
	 */
	public String getPath() {
		return savePath;
	}

	public String getDownloadPath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setPath(String savePath) {
		this.savePath = savePath;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Stored as given. percent is a separate field that this class never derives from downloadSize
	 * and size, so a caller working out 2500 of 5000 must set 50 itself.
	 */
	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getPercent() {
		return percent;
	}

	/**
	 * Stored as given; nothing here keeps it within 0..100 or in step with downloadSize.
	 */
	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setNeedUnzip(boolean needUnzip) {
		this.needUnzip = needUnzip;
	}

	/**
	 * Writes the same needUnzip field as setNeedUnzip.
	 */
	public void setZipDownload(boolean needUnzip) {
		this.needUnzip = needUnzip;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public boolean isSubjectEnabled() {
		return subjectEnabled;
	}

	public void setSubjectEnabled(boolean subjectEnabled) {
		this.subjectEnabled = subjectEnabled;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * selected is not transient, so a copy serialized to another screen keeps the edit-mode mark.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** 下载页点击时记下它在下载器里的索引（课件 id 加视频 id） */
	private com.obdera.download.down.DownloadIndex downloadIndex;

	/**
	 * Stored as given. Because the field is serialized with the rest, the DownloadIndex must be
	 * serializable or null when this object is serialized.
	 */
	public void setDownloadIndex(com.obdera.download.down.DownloadIndex downloadIndex) {
		this.downloadIndex = downloadIndex;
	}
}
