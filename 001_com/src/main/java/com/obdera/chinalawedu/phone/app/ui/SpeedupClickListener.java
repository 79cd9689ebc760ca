/*
 * Picks one of three outcomes for the speed-up plugin row, checked in order: already installed,
 * CPU unsupported, or set the status text to downloading and start PlayerPluginInstaller. The
 * installed check comes first, so a device that already has the library never downloads it again.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.app.plugin.PlayerPluginInstaller;
import com.obdera.frame.widget.ToastUtil;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

/**
 * 加速插件一行：已安装时提示；CPU 不支持时提示；否则下载并安装（进度由广播回到设置页）
 */
class SpeedupClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	SpeedupClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (Vitamio.hasLibPlayer(activity)) {
			ToastUtil.show(activity, "加速插件已安装");
		} else if (!CPUUtils.isVitamioSupport()) {
			ToastUtil.show(activity, "您的手机不支持加速插件");
		} else {
			activity.speedupStatusText.setText("正在下载");
			new PlayerPluginInstaller(activity).start();
		}
	}
}
