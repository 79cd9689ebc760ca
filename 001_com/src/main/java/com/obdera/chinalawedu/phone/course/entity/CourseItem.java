/*
 * Immutable value: all five fields are set once in the constructor and only read afterwards, so
 * one item can be shared between list rows without copying.
 */
package com.obdera.chinalawedu.phone.course.entity;

/**
 * 旧的离线课程列表（DownloadDetailActivity）中的一个课件：名称、视频数和打开它的下载列表要用的编号。
 */
public class CourseItem {
	private final String cwareId;
	private final String cwId;
	private final String classTitle;
	private final String cwareUrl;
	/**
	 * classNum is a count supplied by whoever builds the item; nothing here recomputes it.
	 */
	private final int classNum;

	public CourseItem(String cwareId, String cwId, String classTitle, String cwareUrl, int classNum) {
		this.cwareId = cwareId;
		this.cwId = cwId;
		this.classTitle = classTitle;
		this.cwareUrl = cwareUrl;
		this.classNum = classNum;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getCwId() {
		return cwId;
	}

	public String getClassTitle() {
		return classTitle;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	/** 课件中已下载或正在下载的视频数 */
	public int getClassNum() {
		return classNum;
	}
}
