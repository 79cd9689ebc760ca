/*
 * View helper for the registration activity. The constructor sets the layout and looks up the
 * fields, and setupViews routes most clicks to the activity. Other methods read the trimmed input,
 * color the line under each field for focus, error or reset, and show a message or a progress
 * dialog. The context must be an Activity that implements View.OnClickListener.
 */
package com.obdera.chinalawedu.phone.app.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * 注册页的界面：放入 register_layout，把返回、清除、同意条款、条款、注册按钮的点击交给注册页
 * （它实现 View.OnClickListener），显示各输入项的提示、错误和结果消息。
 */
public class RegisterView {

	private final Activity activity;
	/**
	 * Public so the activity can compare clicked views and edit fields directly.
	 */
	public View submitButton;
	public EditText usernameEdit, passwordEdit, phoneEdit;
	public View usernameClear, passwordClear, phoneClear;
	private final EditText realNameEdit;
	private final TextView messageView;
	private ProgressDialog progress;

	public RegisterView(Context context) {
		// Casts the context, so a non-Activity context throws ClassCastException here.
		activity = (Activity) context;
		activity.setContentView(R.layout.register_layout);
		((TextView) activity.findViewById(R.id.titlebarTextView)).setText(R.string.register_title);
		submitButton = activity.findViewById(R.id.register_btn);
		usernameEdit = (EditText) activity.findViewById(R.id.register_username);
		passwordEdit = (EditText) activity.findViewById(R.id.register_password);
		realNameEdit = (EditText) activity.findViewById(R.id.register_realname);
		phoneEdit = (EditText) activity.findViewById(R.id.register_phone);
		usernameClear = activity.findViewById(R.id.user_delete);
		passwordClear = activity.findViewById(R.id.pass_delete);
		phoneClear = activity.findViewById(R.id.phone_delete);
		messageView = (TextView) activity.findViewById(R.id.register_message);
	}

	/** 点击交给注册页 */
	public void setupViews() {
		// The activity itself is cast to a click listener, so it must implement
		// View.OnClickListener.
		View.OnClickListener listener = (View.OnClickListener) activity;
		// The phone clear button is not in this list. It is handled locally below.
		for (int id : new int[] { R.id.leftButton, R.id.pass_delete, R.id.user_delete, R.id.regist_agree,
				R.id.agree_name, R.id.register_btn }) {
			activity.findViewById(id).setOnClickListener(listener);
		}
		phoneClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
			}
		});
	}

	public void showUserExistsError() {
		// Uses the user line, so the error shows under the username field.
		showFieldError(R.string.login_error_exist, R.id.user_line);
	}

	/** 输入项获得焦点：它的下划线变蓝 */
	public void showFieldHint(int hint, int lineId) {
		// Only the line color changes. No message is shown.
		activity.findViewById(lineId).setBackgroundResource(R.color.account_line_focus);
	}

	/** 输入项有误：它的下划线变红并显示消息 */
	public void showFieldError(int strRes, int lineId) {
		activity.findViewById(lineId).setBackgroundResource(R.color.account_line_error);
		// Removes any result icon so an error shows text only, unlike showMessage.
		messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		messageView.setText(strRes);
	}

	public void setNameFocusListener(View.OnFocusChangeListener listener) {
		realNameEdit.setOnFocusChangeListener(listener);
	}

	public void setPhoneFocusListener(View.OnFocusChangeListener listener) {
		phoneEdit.setOnFocusChangeListener(listener);
	}

	public void clearPassword() {
		passwordEdit.setText("");
	}

	public void clearUsername() {
		usernameEdit.setText("");
	}

	public String getUsername() {
		// Username and phone are trimmed, while password and real name are returned as typed.
		return usernameEdit.getText().toString().trim();
	}

	public String getPassword() {
		return passwordEdit.getText().toString();
	}

	public String getPhone() {
		return phoneEdit.getText().toString().trim();
	}

	public String getRealName() {
		return realNameEdit.getText().toString();
	}

	public void setTextColor(int color) {
		for (EditText edit : new EditText[] { usernameEdit, passwordEdit, realNameEdit, phoneEdit }) {
			edit.setTextColor(color);
		}
	}

	public void resetUsernameLine() {
		resetLine(R.id.user_line);
	}

	public void resetPasswordLine() {
		resetLine(R.id.pwd_line);
	}

	public void resetNameLine() {
		resetLine(R.id.read_name_line);
	}

	public void resetPhoneLine() {
		resetLine(R.id.phone_line);
	}

	private void resetLine(int lineId) {
		activity.findViewById(lineId).setBackgroundResource(R.color.account_line);
		// Resetting any line also clears the shared message, even one caused by another field.
		messageView.setText("");
	}

	public void hideKeyboard(IBinder token) {
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(token, 0);
		}
	}

	/** 结果消息：图标和文字 */
	public void showMessage(int drawableRes, int strRes) {
		messageView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
		messageView.setText(strRes);
	}

	public void showProgress(String message) {
		// Dismisses the previous dialog first so at most one progress dialog is open.
		dismissProgress();
		// Indeterminate and not cancelable, so only dismissProgress closes it.
		progress = ProgressDialog.show(activity, null, message, true, false);
	}

	public void dismissProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// Cleared even if the dialog was not showing, so later calls start fresh.
		progress = null;
	}

	/** 页面关闭：收起进度框 */
	public void refreshState() {
		dismissProgress();
	}
}
