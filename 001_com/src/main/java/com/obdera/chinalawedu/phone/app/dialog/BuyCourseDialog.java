/*
 * Shows a confirm dialog telling the user a course must be bought. The positive button opens the
 * major and area list page in the same context, and the negative button only closes the dialog.
 * The two alias methods route to the same builder.
 */
package com.obdera.chinalawedu.phone.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obdera.chinalawedu.phone.shopping.ui.MajorAreaListActivity;

/**
 * 需要购买课程的提示：“去选课”打开选课页，“取消”关闭
 */
public class BuyCourseDialog {
	public static final String DEFAULT_MESSAGE = "购买课程后才能使用此功能";

	private final Context context;
	private AlertDialog dialog;

	public BuyCourseDialog(Context context) {
		this.context = context;
	}

	public void showBuyTip() {
		showBuyTip(DEFAULT_MESSAGE);
	}

	/**
	 * Each call builds and shows a new dialog and replaces the stored reference. An earlier dialog
	 * is not dismissed here.
	 */
	public void showBuyTip(String message) {
		dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("去选课", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Starts the activity from the context given to the constructor, which
						// must be able to start activities.
						context.startActivity(new Intent(context, MajorAreaListActivity.class));
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	/** 同 showBuyTip */
	public void showDialog() {
		showBuyTip();
	}

	/** 同 showBuyTip(String) */
	public void showWithMessage(String message) {
		showBuyTip(message);
	}
}
