/*
 * A dialog button listener that only dismisses the dialog, so the user stays on the current page.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.content.DialogInterface;

/**
 * 对话框的“取消/否”：继续做题
 */
class CancelExitListener implements DialogInterface.OnClickListener {
	private final ErrorOrStoreActivity activity;

	CancelExitListener(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing else happens, so the page is left as it was.
		dialog.dismiss();
	}
}
