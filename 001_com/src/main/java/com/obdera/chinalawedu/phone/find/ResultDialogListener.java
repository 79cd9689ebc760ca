/*
 * Called when the shake result dialog closes. It sets canShake and calls enableShake so the next
 * shake is accepted.
 */
package com.obdera.chinalawedu.phone.find;

import com.obdera.chinalawedu.phone.find.dialog.ShakeResultDialog;

/**
 * 结果框关闭后可以再次摇动
 */
public class ResultDialogListener implements ShakeResultDialog.ResultListener {

	private final ShakeActivity activity;

	public ResultDialogListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResultClosed() {
		activity.canShake = true;
		activity.enableShake();
	}
}
