/*
 * Sets the subscription screen's resultCode to 1 on any check change, whatever the item or state,
 * so switching a box back still counts as a change.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.user.adapter.SubscribeAdapter;

/** 订阅有变化：返回资讯列表时让它重新加载（结果 1） */
class SubscribeCheckListener implements SubscribeAdapter.OnCheckListener {
	private final NewsSubscribeActivity activity;

	SubscribeCheckListener(NewsSubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheck(SubjectInfo item, boolean checked) {
		activity.resultCode = 1;
	}
}
