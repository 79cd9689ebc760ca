/*
 * Hides the help overlay on click and stores help flag 1 in AccountManager.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.chinalawedu.phone.app.account.AccountManager;

/**
 * 帮助图层：点击后关闭，以后不再显示
 */
class HelpClickListener implements View.OnClickListener {
	private final PlayController controller;

	HelpClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.helpImage.setVisibility(View.GONE);
		AccountManager.getInstance().setHelpFlag(1);
	}
}
