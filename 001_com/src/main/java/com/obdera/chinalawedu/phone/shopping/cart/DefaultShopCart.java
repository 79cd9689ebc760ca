/*
 * Picks the cart backend once, when it is constructed, from the login state: UserCartManager for
 * the signed-in uid, otherwise LocalCartManager. Course objects are copied into CartItem values
 * before add and remove.
 */
package com.obdera.chinalawedu.phone.shopping.cart;

import android.content.Context;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.shopping.entity.ShopCourse;

import java.util.List;

/**
 * 购物车: 登录时是该用户的购物车,否则是本机的购物车
 */
public class DefaultShopCart implements ShopCart {

	protected final CartManager cartManager;

	/**
	 * A later login or logout does not switch this instance, so a new instance is needed to follow
	 * the change.
	 */
	public DefaultShopCart(Context context) {
		if (AppConfig.isLoggedIn()) {
			cartManager = new UserCartManager(context, AppConfig.getUid());
		} else {
			cartManager = new LocalCartManager(context);
		}
	}

	@Override
	public List<CartItem> getItems() {
		return cartManager.getItems();
	}

	@Override
	public boolean contains(ShopCourse course) {
		return cartManager.contains(course.getCourseId());
	}

	@Override
	public void add(ShopCourse course) {
		cartManager.addItem(toItem(course));
	}

	@Override
	public void remove(ShopCourse course) {
		// Removal matches only on course id, so the name and price on the copy have no effect.
		cartManager.remove(toItem(course));
	}

	private static CartItem toItem(ShopCourse course) {
		CartItem item = new CartItem();
		item.setCourseId(course.getCourseId());
		item.setCourseName(course.getCourseName());
		item.setPrice(course.getPrice());
		return item;
	}
}
