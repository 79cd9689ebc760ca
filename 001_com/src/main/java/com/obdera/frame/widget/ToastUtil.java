/*
 * Shows short or long toasts from a string or a string resource. Most public methods, whatever
 * their name or level argument, end in show(Context, String). Only showNotice(Context, int),
 * showLongMessage and showLong use the long duration.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtil {

	public static void show(Context context, String message) {
		// A null context or null message shows nothing, but an empty string still shows an empty
		// toast.
		if (context != null && message != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void show(Context context, int resId) {
		if (context != null) {
			// Only the context is checked here. getString throws Resources.NotFoundException for
			// an unknown id.
			show(context, context.getString(resId));
		}
	}

	public static void showMessage(Context context, String message) {
		show(context, message);
	}

	public static void showMessage(Context context, int resId) {
		show(context, resId);
	}

	/** 同 show(Context, int) */
	public static void showRes(Context context, int resId) {
		show(context, resId);
	}

	/** 同 show(Context, String) */
	public static void showText(Context context, String message) {
		show(context, message);
	}

	public static void showMessageRes(Context context, int resId) {
		show(context, resId);
	}

	/** 需要用户注意的提示，显示时间长一些 */
	public static void showNotice(Context context, int resId) {
		if (context != null) {
			// Same null-context guard as show, but with the long duration.
			Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG).show();
		}
	}

	/** 同 show(Context, int) */
	public static void showResToast(Context context, int resId) {
		show(context, resId);
	}

	/** 同 show(Context, String) */
	public static void showToast(Context context, String message) {
		show(context, message);
	}

	/** 长时间显示的提示 */
	public static void showLongMessage(Context context, int resId) {
		// These two go straight to Toast.makeText and need a non-null context. Here makeText
		// resolves the resource id itself.
		android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_LONG).show();
	}

	/** 长时间显示的提示文字 */
	public static void showLong(Context context, String message) {
		android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
	}

	/** 提示文字 */
	public static void showNotice(Context context, String message) {
		show(context, message);
	}

	/** 提示的级别（push.ui.MsgActivity 等用） */
	public enum ToastType {
		INFO, WARNING, ERROR
	}

	public static void show(Context context, ToastType type, String message) {
		// Every level shows the same short toast as show(Context, String).
		show(context, message);
	}

	public static void showTip(Context context, String message) {
		show(context, message);
	}

	/** 提示的级别（资讯列表等用） */
	public enum Type {
		INFO, WARNING, ERROR
	}

	public static void show(Context context, Type type, int resId) {
		// The level does not change the toast; the resource goes through show(Context, int).
		show(context, resId);
	}

	public static void showRes(Context context, ToastType type, int resId) {
		show(context, resId);
	}
}
