/*
 * Handles a pick in the handout background dialog. It stores the chosen index in the app settings,
 * closes the dialog, then asks the play view to reload its background.
 */
package com.obdera.chinalawedu.phone.app.ui;

import com.obdera.chinalawedu.phone.app.config.AppSettings;
import com.obdera.chinalawedu.phone.app.helper.OptionsDialog;

/**
 * 讲义背景色的选择：保存选中的序号，关掉对话框，页面上显示新的选择
 */
class BackgroundColorOptionListener implements OptionsDialog.OnOptionListener {
	private final SettingPlayActivity activity;
	private final OptionsDialog dialog;

	BackgroundColorOptionListener(SettingPlayActivity activity, OptionsDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onOption(int index) {
		AppSettings.getInstance().setHandoutBackground(index);
		dialog.dismiss();
		activity.playView.loadBackground();
	}
}
