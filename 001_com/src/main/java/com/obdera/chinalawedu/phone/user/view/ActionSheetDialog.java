/*
 * Wraps an AlertDialog.Builder: the setters configure it and return this for chaining, and show
 * builds and displays a dialog from it.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 从底部选一项的对话框：各项按给出的顺序从 1 编号，另有一个取消按钮
 */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/**
	 * One builder per instance; each show call creates a new dialog from the same settings.
	 */
	private final AlertDialog.Builder builder;

	public ActionSheetDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public ActionSheetDialog setCancelButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
		return this;
	}

	public ActionSheetDialog setItems(final OnSheetItemClickListener listener, String... items) {
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Turns the builder's 0-based index into 1-based, e.g. the third item given
				// arrives as 3, so an item click never delivers 0.
				listener.onClick(which + 1);
			}
		});
		return this;
	}

	public void show() {
		builder.show();
	}
}
