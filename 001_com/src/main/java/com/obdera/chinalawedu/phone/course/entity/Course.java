/*
 * Plain mutable holder for one listening-history row as filled by CourseRecordDao.query, plus a
 * videoList that the query does not set.
 */
package com.obdera.chinalawedu.phone.course.entity;

/**
 * 听课记录中的一个课件：课程、课件（cwareId 为课件编号，cwId 为课件 id）、科目，
 * 以及最后听的视频 id。
 */
public class Course {

	private String courseId;
	private String courseName;
	private String cwId;
	private String cwareId;
	private String cwareName;
	private String cwareUrl;
	private String subjectId;
	private String videoId;
	/** 课程首页“继续听课”用：课件中从最后听的视频起的视频（DownloadedVideo） */
	private java.util.ArrayList videoList;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getCwareName() {
		return cwareName;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	/** 最后听的视频 */
	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/** 同 getCwareName（课件名） */
	public String getCwName() {
		return cwareName;
	}

	/**
	 * Null until setVideoList is called; CourseRecordDao.query never fills it.
	 */
	public java.util.ArrayList getVideoList() {
		return videoList;
	}

	/**
	 * The list reference is stored as given, not copied, so later changes by the caller show
	 * through getVideoList.
	 */
	public void setVideoList(java.util.ArrayList videoList) {
		this.videoList = videoList;
	}
}
