/*
 * Title-bar back button for the network check page; each click simply finishes NetWorkActivity.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 标题栏的返回：关闭 NetWorkActivity
 */
class NetWorkBackListener implements View.OnClickListener {
	private final NetWorkActivity activity;

	NetWorkBackListener(NetWorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
