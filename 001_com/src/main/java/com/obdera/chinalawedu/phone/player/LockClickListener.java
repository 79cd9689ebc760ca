/*
 * Toggles the screen lock. When the screen is now locked it hides the controls, then makes the
 * clicked lock button visible again so it can be pressed to unlock.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

/**
 * 锁屏按钮：切换锁屏；锁屏时收起控制条，只留锁按钮
 */
class LockClickListener implements View.OnClickListener {
	private final PlayController controller;

	LockClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.toggleLock();
		if (controller.isLocked()) {
			controller.hideControls();
			v.setVisibility(View.VISIBLE);
		} else {
			controller.showControls();
		}
	}
}
