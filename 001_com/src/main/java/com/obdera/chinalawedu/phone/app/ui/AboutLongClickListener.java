/*
 * Shows a toast of V, the version name, the version code in parentheses, then the app key.
 * Returning true consumes the long press.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.widget.ToastUtil;

/**
 * 长按“关于”：显示版本号和 appkey，供客服核对
 */
class AboutLongClickListener implements View.OnLongClickListener {
	private final SettingActivity activity;

	AboutLongClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		ToastUtil.show(activity, "V" + PhoneUtil.getVersionName(activity) + "(" + PhoneUtil.getVerCode(activity) + ") "
				+ PhoneUtil.getAppKey(activity));
		return true;
	}
}
