/*
 * Broadcast receiver that, on a cart change, re-reads the activity's cart and passes the item
 * count to updateCartCount.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 购物车改变: 更新标题栏上的数量
 */
public class CartChangeReceiver extends BroadcastReceiver {

	private final BaseShoppingCartTitleActivity activity;

	public CartChangeReceiver(BaseShoppingCartTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Skips the update while the activity has no cart manager yet.
		if (activity.cartManager != null) {
			activity.updateCartCount(activity.cartManager.getItems().size());
		}
	}
}
