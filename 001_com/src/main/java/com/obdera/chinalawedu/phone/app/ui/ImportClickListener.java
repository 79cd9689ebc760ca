/*
 * Checks the SD card first. If the card is usable, it opens the directory picker for a result with
 * request code 1; if not, it only shows a toast.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.frame.util.SdCardUtil;
import com.obdera.frame.widget.ToastUtil;

/**
 * 选择存储目录（课件包导入和下载都放在这里）；选好后 PathActivity 以结果码 1 返回
 */
class ImportClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	ImportClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!SdCardUtil.isAvailable()) {
			ToastUtil.show(activity, "SD卡不可用！");
		} else {
			activity.startActivityForResult(new Intent(activity, PathActivity.class), 1);
		}
	}
}
