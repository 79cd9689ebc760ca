/*
 * Hides the soft keyboard for the view that currently has focus; does nothing when no view has
 * focus or the input method service is unavailable.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 收起软键盘
 */
class KeyboardUtil {

	static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && manager != null) {
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
