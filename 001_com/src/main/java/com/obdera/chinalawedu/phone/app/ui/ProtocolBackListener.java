/*
 * Title-bar back button for the protocol page; each click finishes ProtocolActivity and saves
 * nothing.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 标题栏的返回：关闭 ProtocolActivity
 */
class ProtocolBackListener implements View.OnClickListener {
	private final ProtocolActivity activity;

	ProtocolBackListener(ProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
