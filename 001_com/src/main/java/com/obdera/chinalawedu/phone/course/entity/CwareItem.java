/*
 * Adds one mutable year string to CourseWare and inherits its serialization, so an instance can be
 * passed wherever a CourseWare is read.
 */
package com.obdera.chinalawedu.phone.course.entity;

/**
 * 课件列表的一行。它就是一个 CourseWare（章节页按 CourseWare 读 "cware_extra"），另带年份。
 */
public class CwareItem extends CourseWare {
	private static final long serialVersionUID = 1L;

	private String year;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
