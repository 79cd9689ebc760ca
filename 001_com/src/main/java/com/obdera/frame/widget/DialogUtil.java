/*
 * Keeps at most one tracked loading dialog in a static field, and builds untracked alert and
 * progress dialogs for callers to manage. Each new loading dialog first closes the previous one.
 * dismissLoading clears the field before it dismisses.
 */
package com.obdera.frame.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框：同一时间只有一个“加载中”对话框
 */
public class DialogUtil {

	/**
	 * The dialog opened by showLoading. Being static, it refers to its Activity until
	 * dismissLoading clears it.
	 */
	private static ProgressDialog loadingDialog;

	/** 显示“加载中”对话框（页面已在关闭时不显示） */
	public static void showLoading(Context context, String message) {
		// Nothing is shown for a null context or an Activity that is finishing.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		dismissLoading(context);
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// The back key can cancel the dialog, but touching outside cannot. A cancel by back leaves
		// loadingDialog set, and dismissLoading later passes over it through its isShowing check.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		loadingDialog = dialog;
	}

	/** 带标题和消息的对话框，按钮由调用方加上 */
	public static android.app.AlertDialog.Builder createDialog(Context context, String title, String message) {
		return new android.app.AlertDialog.Builder(context).setTitle(title).setMessage(message);
	}

	/** 新建一个带消息的进度框（由调用方显示和关闭） */
	/** 同 createProgressDialog（订单页面的等待框） */
	public static ProgressDialog createLoadingDialog(Context context, String message) {
		return createProgressDialog(context, message);
	}

	/**
	 * These dialogs are not stored in loadingDialog, so dismissLoading never closes them.
	 */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}

	/** 关闭“加载中”对话框 */
	public static void dismissLoading(Context context) {
		// The field is cleared before dismiss, so it is left empty even when the dismiss throws.
		ProgressDialog dialog = loadingDialog;
		loadingDialog = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 所在页面已经关闭
			}
		}
	}

	/** 提交中的进度框（同 showLoading） */
	public static void showProgress(Activity activity, String message) {
		showLoading(activity, message);
	}

	public static void dismissProgress(Activity activity) {
		dismissLoading(activity);
	}
}
