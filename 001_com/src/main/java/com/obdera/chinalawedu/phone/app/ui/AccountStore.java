/*
 * Wires listeners onto existing input views and keeps no state besides the context. Binding the
 * same field twice adds a second text watcher but replaces its focus listener, since
 * setOnFocusChangeListener holds only one. The password toggle's selected state decides whether
 * the text is shown.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdera.chinalawedu.phone.R;

/**
 * 账号输入框的辅助：清除按钮随内容显示、下划线随焦点变色、密码明文切换
 */
public class AccountStore {

	private final Context context;

	public AccountStore(Context context) {
		this.context = context;
	}

	/** 有内容时显示清除按钮，点它清空输入 */
	public void bindInput(final EditText edit, final View clearButton) {
		// Set once at bind time so prefilled text shows the button before any edit. The watcher
		// keeps it in step afterwards.
		clearButton.setVisibility(edit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// INVISIBLE rather than GONE keeps the button's space, so the layout does not
				// shift as text comes and goes.
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which then hides the button.
				edit.setText("");
			}
		});
	}

	/** 获得焦点时下划线变蓝 */
	public void bind(EditText edit, final View underline) {
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				underline.setBackgroundResource(hasFocus ? R.color.account_line_focus : R.color.account_line);
			}
		});
	}

	/**
	 * Same as bind, and likewise replaces any focus listener already on the field.
	 */
	public void bindBottomView(EditText edit, View underline) {
		bind(edit, underline);
	}

	/** 点眼睛图标切换密码明文/密文 */
	public void bindPasswordToggle(final ImageView toggle, final EditText edit) {
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state is the opposite of the view's current selected state, whatever it
				// started as.
				boolean shown = !toggle.isSelected();
				toggle.setSelected(shown);
				edit.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
				// Puts the cursor back at the end after the text is redisplayed.
				edit.setSelection(edit.length());
			}
		});
	}
}
