/*
 * Builds the download settings panel and keeps it in step with the stored settings. The expected
 * order is: construct (inflate), then initData (find widgets and refresh), then bindListeners and
 * setupClickListeners. The binding methods use the widgets found by initData. Toggles save at
 * once, and the type chooser saves and then re-renders. Wi-Fi-only is stored in AccountManager,
 * while the reminder and type are stored in DownloadSettings.
 */
package com.obdera.chinalawedu.phone.app.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.frame.cwarepackage.download.StorageChecker;
import com.obdera.frame.cwarepackage.download.settings.DownloadSettings;
import com.obdera.frame.util.SdCardUtil;

/**
 * 下载设置的内容：仅 Wi-Fi 下播放和下载、下载完成提醒、默认下载类型、下载目录和它的可用空间
 */
public class SettingDownloadView {
	private final Activity activity;
	private final View view;
	private CheckBox wifiOnlyCheck;
	private CheckBox reminderCheck;
	private TextView typeText;
	private TextView pathText;
	private TextView sizeText;

	public SettingDownloadView(Activity activity) {
		this.activity = activity;
		// Inflated without a parent. The page adds getView to its own layout.
		view = LayoutInflater.from(activity).inflate(R.layout.setting_download_view, null);
	}

	public View getView() {
		return view;
	}

	/** 找到控件 */
	public void initData() {
		wifiOnlyCheck = (CheckBox) view.findViewById(R.id.download_wifi_only);
		reminderCheck = (CheckBox) view.findViewById(R.id.download_check);
		typeText = (TextView) view.findViewById(R.id.download_setting);
		pathText = (TextView) view.findViewById(R.id.defaultDownloadPathTextView);
		sizeText = (TextView) view.findViewById(R.id.defaultDownloadSizeTextView);
		refresh();
	}

	/** 按保存的设置显示 */
	public void refresh() {
		// Returns early before initData has found the widgets, so refresh is harmless if called
		// too soon.
		if (wifiOnlyCheck == null) {
			return;
		}
		wifiOnlyCheck.setChecked(AccountManager.getInstance().isWifiOnly());
		reminderCheck.setChecked(DownloadSettings.getInstance().isDownloadReminderOn());
		// Type 0 shows the video label, and any other value shows audio.
		typeText.setText(DownloadSettings.getInstance().getDownloadType() == 0 ? R.string.setting_play_video
				: R.string.setting_play_audio);
	}

	/** 显示下载目录和它的可用空间 */
	public void updateStoragePath() {
		// Needs initData first, because pathText and sizeText are set there.
		String path = StorageChecker.getDownloadPath(activity);
		pathText.setText(path);
		// A path with 512 available gives "可用空间：512M".
		sizeText.setText("可用空间：" + SdCardUtil.getAvailableSize(path) + "M");
	}

	/** 开关改了就保存 */
	public void bindListeners() {
		// These listeners use widgets assigned in initData, so calling this earlier throws
		// NullPointerException.
		wifiOnlyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AccountManager.getInstance().setWifiOnly(isChecked);
			}
		});
		reminderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DownloadSettings.getInstance().setDownloadReminderOn(isChecked);
			}
		});
	}

	/** 默认下载类型：视频或音频 */
	public void setupClickListeners() {
		view.findViewById(R.id.download_default).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] items = { activity.getString(R.string.setting_play_video),
						activity.getString(R.string.setting_play_audio) };
				// The current type marks the checked row. The row index is saved as the type, so 0
				// is video and 1 is audio, matching refresh.
				new AlertDialog.Builder(activity).setTitle(R.string.setting_download_default)
						.setSingleChoiceItems(items, DownloadSettings.getInstance().getDownloadType(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										DownloadSettings.getInstance().setDownloadType(which);
										dialog.dismiss();
										// Updates the type label to the choice just saved.
										refresh();
									}
								})
						.show();
			}
		});
	}

	public void setStoragePathListener(View.OnClickListener listener) {
		// The activity handles the path row itself, for example to open a directory picker.
		view.findViewById(R.id.download_path_default).setOnClickListener(listener);
	}
}
