/*
 * Editor action listener for the phone field: the Done action, or IME_NULL as sent for the Enter
 * key, calls onGetCodeClick() and consumes the event; other actions fall through.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 输入法的“完成”键：交给 GetMsmCodeActivity.onGetCodeClick()
 */
class PhoneEditorActionListener implements TextView.OnEditorActionListener {

	private final GetMsmCodeActivity activity;

	PhoneEditorActionListener(GetMsmCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			activity.onGetCodeClick();
			return true;
		}
		return false;
	}
}
