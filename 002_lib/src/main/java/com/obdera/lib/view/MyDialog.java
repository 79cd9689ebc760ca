/*
 * Builds a progress dialog but does not show it; the back key cannot dismiss it, so the caller
 * must show and dismiss it.
 */
package com.obdera.lib.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class MyDialog {

	public static ProgressDialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}
}
