/*
 * Shows short toasts for the shop screens, and every showToast, showWarning and showNotice
 * overload ends in showMessage. The warning text comes from NetWarnType: NO_SELECT_COURSE gives
 * the select-course prompt and any other value gives the no-network text.
 */
package com.obdera.chinaacc.phone.shopping.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 选课中心的提示
 */
public class NoticeHelper {

	/** 提示的种类：没有网络、没有选课 */
	public enum NetWarnType {
		NET_WARN, NO_SELECT_COURSE
	}

	/** 订单页面的提示种类 */
	public enum NoticeType {
		NET_WARN
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String message) {
		showMessage(context, message);
	}

	public static void showToast(Context context, int resId) {
		// resId must name a string resource; otherwise getString throws
		// Resources.NotFoundException.
		showMessage(context, context.getString(resId));
	}

	public static void showWarning(Context context, NetWarnType type) {
		// Only NO_SELECT_COURSE is tested, so NET_WARN and null both fall through to the network
		// message.
		showMessage(context, type == NetWarnType.NO_SELECT_COURSE ? "请先选择课程" : "网络未连接，请检查网络设置");
	}

	public static void showNotice(Context context, NetWarnType type) {
		showWarning(context, type);
	}

	public static void showNotice(Context context, NoticeType type) {
		// The argument is not consulted; every NoticeType shows the no-network text.
		showWarning(context, NetWarnType.NET_WARN);
	}
}
