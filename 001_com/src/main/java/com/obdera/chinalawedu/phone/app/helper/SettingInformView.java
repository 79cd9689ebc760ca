/*
 * Builds the message-settings panel with two check boxes. refresh copies the saved AppSettings
 * values into the boxes, and bindListeners writes each change back. The night-quiet box is written
 * inverted: checked means disturbing is not allowed. The nearby-users box is saved per user id.
 */
package com.obdera.chinalawedu.phone.app.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.config.AppSettings;

/**
 * 消息设置的内容：夜间免打扰（推送只在 8 点到 22 点），附近的同学可以看到我（按用户存）
 */
public class SettingInformView {
	private final View view;
	private final CheckBox disturbCheck;
	private final CheckBox nearbyCheck;

	public SettingInformView(Activity activity) {
		view = LayoutInflater.from(activity).inflate(R.layout.setting_inform_view, null);
		disturbCheck = (CheckBox) view.findViewById(R.id.disturbType);
		nearbyCheck = (CheckBox) view.findViewById(R.id.nearby_user);
	}

	public View getView() {
		return view;
	}

	public void refresh() {
		disturbCheck.setChecked(AppSettings.getInstance().isDisturbEnabled());
		nearbyCheck.setChecked(AppSettings.getInstance().isNearbyUserEnabled(AppConfig.getUid()));
		// 附近的同学按用户存：没登录时不能改
		nearbyCheck.setEnabled(AppConfig.isLogin());
	}

	public void bindListeners() {
		// setChecked in refresh runs these listeners whenever it changes a box's state, so once
		// they are bound, each refresh can also write the shown values back.
		disturbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings.getInstance().setDisturbAllowed(!isChecked);
			}
		});
		nearbyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The uid is read when the click happens, so the value is saved for whoever is
				// logged in at that moment.
				AppSettings.getInstance().setNearbyUserEnabled(AppConfig.getUid(), isChecked);
			}
		});
	}
}
