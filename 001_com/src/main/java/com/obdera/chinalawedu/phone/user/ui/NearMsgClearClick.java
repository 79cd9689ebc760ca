/*
 * Delegates to clearAllMessages on any click; the view is ignored and nothing is confirmed first.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;

/** 清空当前用户的全部附近消息 */
class NearMsgClearClick implements View.OnClickListener {
	private final NearMsgActivity activity;

	NearMsgClearClick(NearMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearAllMessages();
	}
}
