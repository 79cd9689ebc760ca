/*
 * Base screen with a cart button in the title bar. The button opens ShoppingCartActivity, and
 * onResume shows the current item count on it. The cart source is chosen once in onCreate: a user
 * cart when logged in, a local cart otherwise. Two receivers, one for cart changes and one for
 * login, are registered in onCreate and unregistered in onDestroy, so they live for the whole
 * activity. refreshData is an empty hook that subclasses may override.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.shopping.cart.CartManager;
import com.obdera.chinalawedu.phone.shopping.cart.LocalCartManager;
import com.obdera.chinalawedu.phone.shopping.cart.UserCartManager;

/**
 * 带标题栏的初始Activity
 * 
 */
public class BaseShoppingCartTitleActivity extends BaseTitleActivity {

	/**
	 * Set once in onCreate from the login state at that moment; it is protected so subclasses can
	 * read it.
	 */
	protected CartManager cartManager;

	private BroadcastReceiver cartChangeReceiver = new   CartChangeReceiver(this);
	private BroadcastReceiver loginReceiver = new LoginReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleBar.setRightBtnBackgroundRes(R.drawable.shop_car_bg);
		titleBar.setRightOnClickListener(rightBtnOnClickListener);

		if (AppConfig.isLoggedIn()) {
			cartManager = new UserCartManager(getApplicationContext(), AppConfig.getUid());
		} else {
			cartManager = new LocalCartManager(getApplicationContext());
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("shopping_cart_change");
		registerReceiver(cartChangeReceiver, filter);

		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.obdera.chinalawedu.phone.Login");
		registerReceiver(loginReceiver, loginFilter);

	}

	protected void refreshData() {

	}

	private OnClickListener rightBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),
					ShoppingCartActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (cartManager != null) {
			// The badge shows the number of items, so three items in the cart set it to 3; it is
			// refreshed each time the screen comes back to the front.
			updateCartCount(cartManager.getItems().size());
		}
	}

	protected void updateCartCount(int num) {
		// - 数量设置
		titleBar.setNum(num);
	}

	@Override
	protected void onDestroy() {

		if (cartChangeReceiver != null) {
			unregisterReceiver(cartChangeReceiver);
		}

		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}

		super.onDestroy();

	}

}
