/*
 * Checks login first and then the storage card, and shows a toast only for the first failing
 * reason before returning false.
 */
package com.obdera.frame.cwarepackage.core;

import android.content.Context;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.util.SdCardUtil;
import com.obdera.frame.widget.ToastUtil;

/**
 * 能否打开课件包导入：需已登录（导入的课件记在用户名下），且存储卡可用；不能时给出提示。
 */
public class PackageChecker {

	public static boolean canImport(Context context) {
		// A null or empty uid counts as not logged in.
		String uid = AppConfig.getUid();
		if (uid == null || uid.length() == 0) {
			ToastUtil.show(context, "请先登录");
			return false;
		}
		if (!SdCardUtil.isAvailable()) {
			ToastUtil.show(context, "存储卡不可用，无法导入");
			return false;
		}
		return true;
	}
}
