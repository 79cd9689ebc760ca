/*
 * Mutable serializable bean carrying one question: its text, attachments, ids, source details, the
 * server answer and the local draft id. Every field starts null and changes only through setters;
 * nothing is validated or derived, and setUid simply forwards to setUserId. FaqInfoActivity reads
 * one back from the questioninfo Intent extra and Question2 keeps a list of them, so the class has
 * to stay Serializable and every field type must be serializable too.
 */
package com.obdera.chinalawedu.phone.faq.entity;

import java.io.Serializable;

/**
 * 答疑提问：学员提给老师的一个问题
 */
public class Question implements Serializable {
	/**
	 * Fixed version id, so adding a field stays compatible with copies serialized before the
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String imagePath;
	private String userId;
	private String categoryId;
	private String siteCourseId;
	private String time;
	private String state;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** 附带图片在本地的路径，没有图片时为空 */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Stores the path as given; nothing checks that the file exists.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId) {
		this.siteCourseId = siteCourseId;
	}

	/** 提问时间 yyyy-MM-dd HH:mm:ss 形式 */
	public String getTime() {
		return time;
	}

	/**
	 * Kept as plain text; the pattern is not checked here, so callers must format the time
	 * themselves.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/** 状态：1 已提交 */
	public String getState() {
		return state;
	}

	/**
	 * Any string is accepted; only the value 1 has a documented meaning.
	 */
	public void setState(String state) {
		this.state = state;
	}

	/** 服务器上的问题编号 */
	private String questionId;
	/** 老师的解答，还没解答时为空 */
	private String answerContent;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	/** 课程编号与来源（1 为按章节提问） */
	private String courseId;
	private String sourceType;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	// 语音、图片名、追问时的原问题、出处和老师
	private String voicePath;
	private String imageName;
	/**
	 * The earlier question's text for a follow-up, kept apart from content, which holds this
	 * question's own text.
	 */
	private String questionContent;
	private String subjectId;
	private String chapterName;
	private String teacherName;
	private String questionType;
	private String fromCode;
	private String fromName;
	/**
	 * Separate from time; neither field is filled from the other.
	 */
	private String submitTime;

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getFromCode() {
		return fromCode;
	}

	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	/** 同 setUserId */
	public void setUid(String uid) {
		// Goes through setUserId, so both names write the same userId field and getUserId returns
		// whichever was set last.
		setUserId(uid);
	}

	/** 本机草稿的编号 */
	private String id;

	/**
	 * Local draft id as a string, held in a separate field from the server questionId.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
