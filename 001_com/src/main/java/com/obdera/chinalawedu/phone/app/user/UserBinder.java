/*
 * Reports the device token for uid through Token.upload, using the application context.
 */
package com.obdera.chinalawedu.phone.app.user;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.analysis.Token;

/**
 * 把本设备与登录用户绑定（上报设备token）
 */
public class UserBinder {

	public static void bind(String uid, String userName) {
		new Token(BaseApplication.getInstance().getApplicationContext()).upload(uid);
	}
}
