/*
 * Inflates the playback-settings panel. The non-Wi-Fi reminder box is saved to AppSettings as soon
 * as it changes. The handout text-size and background rows only pass their clicks to the hosting
 * activity, which opens the choice dialogs. After a choice is saved, loadTextSize and
 * loadBackground redraw the row labels from the stored indexes.
 */
package com.obdera.chinalawedu.phone.app.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppSettings;

/**
 * 播放设置的内容：非 Wi-Fi 播放提醒、讲义字号、讲义背景色（两个选择的对话框由页面弹出）
 */
public class SettingPlayView {
	/**
	 * Label tables indexed by the stored setting: index 2 shows 大 for size and 浅绿色 for background.
	 * A stored value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	static final String[] TEXT_SIZES = { "小", "中", "大", "超大" };
	static final String[] BACKGROUNDS = { "白色", "橙色", "浅绿色", "浅蓝色" };

	private final Activity activity;
	private final View view;
	private final CheckBox reminderCheck;

	public SettingPlayView(Activity activity) {
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.setting_play_view, null);
		reminderCheck = (CheckBox) view.findViewById(R.id.play_check);
	}

	public View getView() {
		return view;
	}

	public void refresh() {
		reminderCheck.setChecked(AppSettings.getInstance().isPlayReminderOn());
	}

	/** 两行交给页面的 onClick，开关改了就保存 */
	public void setupListeners() {
		// The activity must implement View.OnClickListener, or these casts fail.
		view.findViewById(R.id.rl_jiangyi_text_size).setOnClickListener((View.OnClickListener) activity);
		view.findViewById(R.id.rl_jiangyi_background_color).setOnClickListener((View.OnClickListener) activity);
		reminderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings.getInstance().setPlayReminderOn(isChecked);
			}
		});
	}

	public void loadTextSize() {
		((TextView) view.findViewById(R.id.tv_jiangyi_text_size))
				.setText(TEXT_SIZES[AppSettings.getInstance().getHandoutTextSize()]);
	}

	public void loadBackground() {
		((TextView) view.findViewById(R.id.tv_jiangyi_background_color))
				.setText(BACKGROUNDS[AppSettings.getInstance().getHandoutBackground()]);
	}
}
