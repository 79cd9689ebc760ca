/*
 * Shows a dialog for the default download type, video or audio, with the stored type preselected.
 * When the user picks a row, it saves that row, closes the dialog and refreshes the settings
 * screen.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.cwarepackage.download.settings.DownloadSettings;

/**
 * 默认下载类型：视频（0）或音频（1）
 */
class DownloadDefaultClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	DownloadDefaultClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String[] items = { activity.getString(R.string.setting_play_video), activity.getString(R.string.setting_play_audio) };
		new AlertDialog.Builder(activity).setTitle("默认下载类型")
				.setSingleChoiceItems(items, DownloadSettings.getInstance().getDownloadType(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the row index, so 0 saves video and 1 saves audio, matching the
						// order of the items array.
						DownloadSettings.getInstance().setDownloadType(which);
						dialog.dismiss();
						activity.updateViews();
					}
				}).show();
	}
}
