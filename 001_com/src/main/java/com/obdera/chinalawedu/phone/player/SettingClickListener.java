/*
 * Click listener that opens the notes background-colour dialog through showThemeDialog; it keeps
 * no state.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

/**
 * 讲义模式下的设置按钮：打开讲义底色面板
 */
class SettingClickListener implements View.OnClickListener {
	private final PlayController controller;

	SettingClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.showThemeDialog();
	}
}
