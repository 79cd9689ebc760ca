/*
 * Only dismisses the leave dialog; the server keeps running and the screen stays open.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.DialogInterface;

/** 留在导课页，继续传输 */
class LeaveCancelListener implements DialogInterface.OnClickListener {
	private final ClientImportActivity activity;

	LeaveCancelListener(ClientImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
