/*
 * Callback that CartManager runs after the cart changes or is refreshed.
 */
package com.obdera.chinalawedu.phone.shopping.cart;

/**
 * 购物车内容变化的监听
 */
public interface CartListener {

	void onCartChanged();
}
