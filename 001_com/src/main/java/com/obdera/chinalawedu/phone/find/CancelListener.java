/*
 * When a dialog is cancelled, this sets canShake and calls enableShake so the shake screen accepts
 * another shake.
 */
package com.obdera.chinalawedu.phone.find;

import android.content.DialogInterface;

/**
 * 取消登录提示后可以再次摇动
 */
public class CancelListener implements DialogInterface.OnCancelListener {

	private final ShakeActivity activity;

	public CancelListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.canShake = true;
		activity.enableShake();
	}
}
