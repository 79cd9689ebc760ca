/*
 * Cart operations for the course pages: they take ShopCourse values and return lists of CartItem.
 */
package com.obdera.chinalawedu.phone.shopping.cart;

import com.obdera.chinalawedu.phone.shopping.entity.ShopCourse;

import java.util.List;

/**
 * 选课页面使用的购物车: 课程列表上的加入/移除和标题栏上的数量
 */
public interface ShopCart {

	List<CartItem> getItems();

	boolean contains(ShopCourse course);

	void add(ShopCourse course);

	void remove(ShopCourse course);
}
