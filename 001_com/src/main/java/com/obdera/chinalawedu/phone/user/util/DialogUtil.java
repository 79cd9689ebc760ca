/*
 * Shows OK/Cancel confirm dialogs with fixed messages. Both public methods go through confirm,
 * which calls the listener only when OK is tapped, while Cancel has no handler and just closes the
 * dialog.
 */
package com.obdera.chinalawedu.phone.user.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * “我的”菜单的确认框
 */
public class DialogUtil {

	public interface OnConfirmListener {
		void onConfirm();
	}

	/** 附近学员还没打开：问是否打开 */
	public static void showOpenNearbyDialog(Activity activity, OnConfirmListener listener) {
		confirm(activity, "打开“附近学员”后，附近的同学可以看到你。现在打开吗？", listener);
	}

	/** 退出当前账号 */
	public static void showAccountDialog(Activity activity, OnConfirmListener listener) {
		confirm(activity, "确定要退出当前账号吗？", listener);
	}

	private static void confirm(Activity activity, String message, final OnConfirmListener listener) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is used only on the OK tap, so a null listener fails only
						// at that moment and not when the dialog is shown.
						listener.onConfirm();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
