/*
 * Handles a pick in the handout text-size OptionsDialog: the chosen index is saved first, then the
 * dialog closes, and only then does the play view run loadTextSize.
 */
package com.obdera.chinalawedu.phone.app.ui;

import com.obdera.chinalawedu.phone.app.config.AppSettings;
import com.obdera.chinalawedu.phone.app.helper.OptionsDialog;

/**
 * 讲义字号的选择：保存选中的序号，关掉对话框，页面上显示新的选择
 */
class TextSizeOptionListener implements OptionsDialog.OnOptionListener {
	private final SettingPlayActivity activity;
	private final OptionsDialog dialog;

	TextSizeOptionListener(SettingPlayActivity activity, OptionsDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onOption(int index) {
		AppSettings.getInstance().setHandoutTextSize(index);
		dialog.dismiss();
		activity.playView.loadTextSize();
	}
}
