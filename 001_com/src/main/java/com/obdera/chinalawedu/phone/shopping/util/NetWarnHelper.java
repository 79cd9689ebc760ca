/*
 * Toast helpers for the shopping screens: one shows a message chosen by ToastType, whose single
 * constant is the no-network warning, and one shows any string resource.
 */
package com.obdera.chinalawedu.phone.shopping.util;

import android.content.Context;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;

/**
 * 网络等提示
 */
public class NetWarnHelper {

	public enum ToastType {
		// 无网络
		NET_WARN
	}

	public static void show(Context context, ToastType type) {
		switch (type) {
		case NET_WARN:
			Toast.makeText(context, R.string.shopping_net_warn, Toast.LENGTH_SHORT).show();
			break;
		// A constant added to ToastType but not handled in this switch would show nothing.
		default:
			break;
		}
	}

	/** 同 show(Context, ToastType) */
	public static void showToast(Context context, ToastType type) {
		show(context, type);
	}

	/** 显示一条提示文字 */
	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
