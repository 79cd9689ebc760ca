package com.obdera.frame.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框：同一时间只有一个“加载中”对话框
 */
public class DialogUtil {

	private static ProgressDialog loadingDialog;

	/** 显示“加载中”对话框（页面已在关闭时不显示） */
	public static void showLoading(Context context, String message) {
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		dismissLoading(context);
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		loadingDialog = dialog;
	}

	/** 关闭“加载中”对话框 */
	public static void dismissLoading(Context context) {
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
}
