/*
 * Entry point to checkout. A logged-out user is sent to the login screen; otherwise the chosen
 * cart items' course ids are joined into one comma-separated string and the order screen is opened
 * with it.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.app.Activity;
import android.content.Intent;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.shopping.cart.CartItem;

import java.util.List;

/**
 * 去交费: 未登录时先打开登录页面;已登录时用所选课程(逗号分隔的 id)打开订单页面
 */
final class OrderEntry {

	private OrderEntry() {
	}

	static void open(Activity activity, List<CartItem> items) {
		if (!AppConfig.isLoggedIn()) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		if (items == null || items.isEmpty()) {
			return;
		}
		StringBuilder ids = new StringBuilder();
		for (CartItem item : items) {
			// The comma is added only once something is already written, so ids 12, 34 and 56 give
			// "12,34,56".
			ids.append(ids.length() == 0 ? "" : ",").append(item.getCourseId());
		}
		Intent intent = new Intent(activity, OrderActivity.class);
		intent.putExtra("selectCourse", ids.toString());
		activity.startActivity(intent);
	}
}
