/*
 * Mutable, serializable holder for one courseware. Because it implements Serializable, it can be
 * put into an Intent or Bundle and read back whole, and subclasses such as CwareItem inherit that.
 */
package com.obdera.chinalawedu.phone.course.entity;

import java.io.Serializable;

/**
 * 一个课件：cwareID 课件编号、cwID 课程编号、cwareUrl 课件地址，名称、标签和备注用于标题。
 */
public class CourseWare implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String cwareId;
	private String cwId;
	private String cwareUrl;
	private String name;
	private String label;
	private String note;

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public String getName() {
		return name;
	}

	/**
	 * Named setCwareName, yet it writes the field that getName reads.
	 */
	public void setCwareName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
