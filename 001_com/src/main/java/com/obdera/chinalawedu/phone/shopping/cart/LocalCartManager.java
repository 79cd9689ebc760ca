/*
 * Cart manager fixed to the empty uid that the signed-out cart uses.
 */
package com.obdera.chinalawedu.phone.shopping.cart;

import android.content.Context;

/**
 * 未登录时的本机购物车(uid 为空)
 */
public class LocalCartManager extends CartManager {

	public LocalCartManager(Context context) {
		super(context, "");
	}
}
