/*
 * Dialog button that only dismisses the quit prompt. The import flags are left unchanged, so the
 * running import goes on.
 */
package com.obdera.chinalawedu.phone.download.activate;

import android.content.DialogInterface;

/** 不退出，继续导入 */
class QuitCancelListener implements DialogInterface.OnClickListener {
	private final ActivationActivity activity;

	QuitCancelListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
