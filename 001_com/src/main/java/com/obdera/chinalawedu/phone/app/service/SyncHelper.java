/*
 * Confirms a login by requiring a non-empty uid equal to the stored one, a non-empty session id,
 * and a saved login record for this device. The database is queried only when the cheaper checks
 * pass.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.app.Activity;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.util.PhoneUtil;

/**
 * 旧的 tab 页打开时重新判断登录：本机保存的当前用户就是这个用户，有会话，
 * 并且本机有他的登录记录（登录成功时保存，见 UserService）。登录与科目无关，对每个科目都一样。
 */
public class SyncHelper {

	private final Activity activity;

	public SyncHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean isLoggedIn(String uid, String subjectId) {
		return uid != null && uid.length() > 0 && uid.equals(AppConfig.getUid())
				&& AppConfig.getSid().length() > 0
				&& UserService.findLoginInfo(uid, PhoneUtil.getDeviceId(activity)) != null;
	}
}
