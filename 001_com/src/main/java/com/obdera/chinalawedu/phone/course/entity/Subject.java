/*
 * Plain mutable holder for a subject's id, board id and name with no logic;
 * SubjectDao.getLastSubject fills it from the first three selected columns.
 */
package com.obdera.chinalawedu.phone.course.entity;

/**
 * 科目（考试科目），带所属的版块 id。
 */
public class Subject {

	private String id;
	private String boardId;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
