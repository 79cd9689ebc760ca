/*
 * Builds an alert whose only button, labelled 确定, just closes it. The setters take resource ids
 * and return this for chaining, and show creates and displays the dialog.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.app.AlertDialog;
import android.content.Context;

/** 只有一个“确定”的提示框 */
public class ErrorDialogBuilder {
	private final AlertDialog.Builder builder;

	public ErrorDialogBuilder(Context context) {
		builder = new AlertDialog.Builder(context).setPositiveButton("确定", null);
	}

	public ErrorDialogBuilder setIcon(int resId) {
		builder.setIcon(resId);
		return this;
	}

	public ErrorDialogBuilder setMessage(int resId) {
		builder.setMessage(resId);
		return this;
	}

	public void show() {
		builder.show();
	}
}
