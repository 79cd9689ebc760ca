/*
 * A course as listed in the course center: id, name, price and a bought flag. CartItem extends it
 * to add a table row id.
 */
package com.obdera.chinalawedu.phone.shopping.entity;

/**
 * 选课中心列表中的一门课程
 */
public class ShopCourse {

	private String courseId;
	private String courseName;
	/**
	 * Price as a double. TopicCourseRequest parses it from the reply's text.
	 */
	private double price;
	// 当前用户已购买(CourseMarker 标记)
	private boolean bought;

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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isBought() {
		return bought;
	}

	public void setBought(boolean bought) {
		this.bought = bought;
	}
}
