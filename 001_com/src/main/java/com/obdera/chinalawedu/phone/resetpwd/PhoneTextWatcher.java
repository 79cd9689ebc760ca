/*
 * Text watcher on the phone field that clears its error once the text is exactly 11 characters
 * long; any other length leaves an existing error as it is.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 手机号输入：输满 11 位后清掉错误提示
 */
class PhoneTextWatcher implements TextWatcher {

	private final GetMsmCodeActivity activity;

	PhoneTextWatcher(GetMsmCodeActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (s.length() == 11) {
			activity.phoneNumEdit.setError(null);
		}
	}
}
