/*
 * Runs when a login broadcast arrives: it swaps the host activity's cart manager for one keyed by
 * the logged-in uid, pushes that cart's item count to the title bar, and asks the activity to
 * refresh.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.shopping.cart.UserCartManager;

/**
 * 登录成功: 换成该用户的购物车,更新数量,并让界面刷新数据(已购课程会变)
 */
public class LoginReceiver extends BroadcastReceiver {

	private final BaseShoppingCartTitleActivity activity;

	public LoginReceiver(BaseShoppingCartTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// If no user is logged in when the broadcast arrives, the current cart and screen are left
		// as they are.
		if (!AppConfig.isLoggedIn()) {
			return;
		}
		activity.cartManager = new UserCartManager(activity.getApplicationContext(),
				AppConfig.getUid());
		activity.updateCartCount(activity.cartManager.getItems().size());
		activity.refreshData();
	}
}
