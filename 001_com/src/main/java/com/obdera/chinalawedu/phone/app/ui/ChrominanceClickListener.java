/*
 * Shows a single-choice dialog for playback colour depth, saves the picked index to the app
 * settings, closes the dialog and refreshes the settings screen.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obdera.chinalawedu.phone.app.config.AppSettings;

/**
 * 播放色彩：16 位（0）或 32 位（1），播放页按它选像素格式
 */
class ChrominanceClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	ChrominanceClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String[] items = { "16位", "32位" };
		new AlertDialog.Builder(activity).setTitle("色彩")
				.setSingleChoiceItems(items, Math.max(0, AppSettings.getInstance().getChrominance()), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the row index, 0 for 16-bit or 1 for 32-bit, and it is stored
						// as is.
						AppSettings.getInstance().setChrominance(which);
						dialog.dismiss();
						activity.updateViews();
					}
				}).show();
	}
}
