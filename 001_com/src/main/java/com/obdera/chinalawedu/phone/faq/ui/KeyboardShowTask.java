/*
 * Shows or hides the soft keyboard for one EditText when run, with the direction fixed at
 * construction, so it can be posted to run later.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 延时弹出或收起输入法
 */
class KeyboardShowTask implements Runnable {
	private final Activity activity;
	private final boolean show;
	private final EditText editText;

	KeyboardShowTask(Activity activity, boolean show, EditText editText) {
		this.activity = activity;
		this.show = show;
		this.editText = editText;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without an input method service there is nothing to show or hide, so the task just
		// returns.
		if (imm == null) {
			return;
		}
		if (show) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
