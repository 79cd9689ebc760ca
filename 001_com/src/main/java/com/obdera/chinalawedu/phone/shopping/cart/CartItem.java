/*
 * A cart row: a ShopCourse plus its table row id. Equality and hash go by course id only.
 */
package com.obdera.chinalawedu.phone.shopping.cart;

import com.obdera.chinalawedu.phone.shopping.entity.ShopCourse;

/**
 * 购物车中的一门课程（课程 id、名称、价格同选课中心的课程）
 */
public class CartItem extends ShopCourse {
	// 购物车表中的行号
	private int id;

	public int getId() {
		return id;
	}

	/**
	 * Package-private, so only classes in the cart package, such as CartManager, set the row id.
	 */
	void setId(int id) {
		this.id = id;
	}

	/** 同 getCourseName */
	public String getName() {
		return getCourseName();
	}

	/** 同一门课程(课程 id 相同)即相等 */
	@Override
	public boolean equals(Object o) {
		// When the course id is null, this returns false for every object, including itself.
		return o instanceof CartItem && getCourseId() != null && getCourseId().equals(((CartItem) o).getCourseId());
	}

	@Override
	public int hashCode() {
		return getCourseId() == null ? 0 : getCourseId().hashCode();
	}
}
