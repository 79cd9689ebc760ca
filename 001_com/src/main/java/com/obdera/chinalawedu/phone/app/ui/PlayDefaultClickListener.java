/*
 * Shows a single-choice dialog of video and audio with AppSettings' current play type preselected;
 * picking one saves it, closes the dialog and refreshes the settings page.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppSettings;

/**
 * 默认播放类型：视频（0）或音频（1）
 */
class PlayDefaultClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	PlayDefaultClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Item order fixes the stored values: index 0 is video and 1 is audio, exactly what
		// setPlayType receives as which.
		String[] items = { activity.getString(R.string.setting_play_video), activity.getString(R.string.setting_play_audio) };
		new AlertDialog.Builder(activity).setTitle("默认播放类型")
				.setSingleChoiceItems(items, AppSettings.getInstance().getPlayType(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppSettings.getInstance().setPlayType(which);
						dialog.dismiss();
						activity.updateViews();
					}
				}).show();
	}
}
