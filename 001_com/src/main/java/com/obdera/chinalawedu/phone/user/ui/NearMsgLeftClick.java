/*
 * Finishes the message activity on any click, with no other work.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;

/** 返回 */
class NearMsgLeftClick implements View.OnClickListener {
	private final NearMsgActivity activity;

	NearMsgLeftClick(NearMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
