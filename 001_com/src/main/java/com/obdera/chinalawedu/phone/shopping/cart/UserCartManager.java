/*
 * Cart manager bound to a given user id. It adds no behaviour of its own to CartManager.
 */
package com.obdera.chinalawedu.phone.shopping.cart;

import android.content.Context;

/**
 * 登录用户的购物车
 */
public class UserCartManager extends CartManager {

	public UserCartManager(Context context, String uid) {
		super(context, uid);
	}
}
