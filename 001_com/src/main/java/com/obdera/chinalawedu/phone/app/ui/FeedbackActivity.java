/*
 * Feedback form with a message field and a phone field. BaseActivity's hooks set the layout, find
 * the views and attach the listeners. Cancel and submit are handled by separate listener classes
 * that are given this activity, which offers them the phone check and a popup helper. findViews
 * also focuses the message field and asks the soft keyboard to appear.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.view.PopupBuilder;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.ViewUtil;

import java.util.regex.Pattern;

/**
 * <p>说明：意见反馈界面</p>
 */
public class FeedbackActivity extends BaseActivity {
	private TextView leftButton, rightButton, titleView;
	EditText messageEdit;
	EditText phoneEdit;
	String feedbackMessage;
	String phone;

	@Override
	protected void setListeners() {
		leftButton.setOnClickListener(new FeedbackCancelListener(this));
		rightButton.setOnClickListener(new FeedbackSubmitListener(this));
	}

	/**
	 * Accepts a phone string only if StringUtil treats it as not null, it is 5 to 10 characters
	 * long, it does not start with "0", and it is all digits. For example, "12345" passes, while
	 * "01234" and the 11-character "12345678901" fail.
	 */
	final boolean isValidPhone(String phone) {
		if (!StringUtil.isNotNull(phone)) {
			return false;
		} else if (phone.length() < 5 || phone.length() > 10) {
			return false;
		} else if (phone.startsWith("0")) {
			return false;
		} else if (!isDigitsOnly(phone)) {
			return false;
		}
		return true;
	}

	public boolean isDigitsOnly(String str) {
		// matches() needs the whole string to be digits. The empty string also matches, but
		// isValidPhone rejects short input before this check.
		return Pattern.compile("[0-9]*").matcher(str).matches();
	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		titleView.setText("意见反馈");
		leftButton = (TextView) findViewById(R.id.leftButton);
		// Enlarges the back button's touch area by 100 on each side.
		ViewUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		leftButton.setVisibility(View.VISIBLE);

		messageEdit = (EditText) findViewById(R.id.feedbackMessageEditText);
		messageEdit.setFocusable(true);
		//获得焦点
		messageEdit.setFocusableInTouchMode(true);
		messageEdit.requestFocus();
		//调出键盘
		InputMethodManager imm = (InputMethodManager) messageEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(messageEdit, 0);

		rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setText("提交");
		rightButton.setVisibility(View.VISIBLE);
		// Clears the submit button's background so only its text shows.
		rightButton.setBackgroundDrawable(null);

		phoneEdit = (EditText) findViewById(R.id.feedbackPhoneEditText);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.setting_feedback);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void release() {

	}

	/**
	 * Builds and shows a popup on the base activity's activity field, passing spec to setImage and
	 * max to setText.
	 */
	public void showPopup(int spec, int max) {
		new PopupBuilder(activity).setImage(spec).setText(max).show();
	}

}
