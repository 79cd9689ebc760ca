/*
 * Implements the account and forum navigation interfaces by starting this app's screens: the login
 * and register activities, and the web activity with Title and Url extras for customer service and
 * forum posts. Every path goes through start.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.app.ui.RegisterActivity;
import com.obdera.chinalawedu.phone.find.WebActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.web.model.ForumPost;
import com.obdera.web.util.AccountNavigator;
import com.obdera.web.util.ForumNavigator;

/**
 * 应用对网页账号和论坛跳转的实现
 */
public class AppNavigator implements AccountNavigator.Navigator, ForumNavigator.Navigator {

	@Override
	public void openLogin(Context context) {
		start(context, new Intent(context, LoginActivity.class));
	}

	@Override
	public void openRegister(Context context) {
		start(context, new Intent(context, RegisterActivity.class));
	}

	/** 客服页：设置里的 customerServiceUrl，用应用的网页屏打开 */
	@Override
	public void openCustomerService(Context context) {
		// A missing property yields a null Url extra.
		String url = ConfigManager.getInstance().getProperties().getProperty("customerServiceUrl");
		start(context, new Intent(context, WebActivity.class).putExtra("Title", "客服").putExtra("Url", url));
	}

	/** 论坛页和帖子用应用的网页屏打开 */
	@Override
	public void open(Context context, ForumPost post) {
		start(context, new Intent(context, WebActivity.class).putExtra("Title", post.getTitle())
				.putExtra("Url", post.getUrl()));
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a context that is not an activity, such as the application,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
