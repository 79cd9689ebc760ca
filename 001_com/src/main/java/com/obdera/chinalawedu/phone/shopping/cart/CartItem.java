package com.obdera.chinalawedu.phone.shopping.cart;

/**
 * 购物车中的一门课程
 */
public class CartItem {
	// 购物车表中的行号
	private int id;
	private String courseId;
	private String courseName;
	private double price;

	public int getId() {
		return id;
	}

	void setId(int id) {
		this.id = id;
	}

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

	/** 同 getCourseName */
	public String getName() {
		return courseName;
	}

	/** 同一门课程(课程 id 相同)即相等 */
	@Override
	public boolean equals(Object o) {
		return o instanceof CartItem && courseId != null && courseId.equals(((CartItem) o).courseId);
	}

	@Override
	public int hashCode() {
		return courseId == null ? 0 : courseId.hashCode();
	}
}
