/*
 * Lets the user set a new password after a code check: it validates the typed password, reads uid
 * and verifyCode from the launching intent, and sends them in a Volley string request whose URL
 * ResetPwdApi builds. The reply is trimmed and posted to handler. A reply of exactly "1" opens
 * ResetPwdSuccActivity and finishes this screen, and any other reply is toasted. The reset
 * button's clickable flag also marks a request in flight: doReset clears it before sending, and
 * both the reply path and the error path set it again. onDestroy cancels a request that is still
 * pending.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.AccountStore;
import com.obdera.chinalawedu.phone.shopping.ui.BaseTitleActivity;
import com.obdera.frame.activity.BaseApplication;

public class ResetPwdActivity extends BaseTitleActivity {
	/**
	 * Latest reset request, kept so onDestroy can cancel it; each doReset that passes its checks
	 * replaces it.
	 */
	private StringRequest resetRequest;

	private ImageView passView = null;
	private AccountStore passwordToggler;
	private View wordButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		titleBar.setTitle("设置新密码");
		titleBar.hideRightButton();
		wordButton=this.findViewById(R.id.word_buttom);
		
		passView = (ImageView) findViewById(R.id.pass_view);
		etPassword = (EditText) findViewById(R.id.etPwd);
		resetButton = (Button) findViewById(R.id.btnReset);
		// passView and wordButton are handed to AccountStore together with the password field;
		// what is done with them is decided there.
		passwordToggler = new AccountStore(this);
		passwordToggler.bindBottomView(etPassword,wordButton);
		passwordToggler.bindPasswordToggle(passView, etPassword);

		resetButton.setOnClickListener(resetClickListener);
		etPassword.setOnEditorActionListener(editorActionListener);
		etPassword.addTextChangedListener(passwordWatcher);
		// Applies the black text colour once at start; passwordWatcher repeats it after every
		// edit.
		setPasswordColor();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops Volley from delivering a reply or error to listeners that would touch
		// this finished activity's views and dialog.
		if (resetRequest != null && !resetRequest.isCanceled())
			resetRequest.cancel();
		super.onDestroy();
	}

	private OnClickListener resetClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doReset();
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME_NULL covers the Enter key of a hardware keyboard. Both keys go through
			// performClick while the button is clickable, as a tap does. Returning true consumes the action.
			if (actionId == EditorInfo.IME_NULL
					|| actionId == EditorInfo.IME_ACTION_DONE) {
				if (resetButton.isClickable())
					resetButton.performClick();
				return true;
			}
			return false;
		}
	};
	/**
	 * Built without a Looper, so it runs on the thread that creates the activity, the main thread.
	 * onResponse sends what 0 with the trimmed reply, and any other what is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				hideLoadingDialog();
				// Re-enabled on every reply, so a failed reset can be tried again.
				resetButton.setClickable(true);
				if (msg.obj!=null) {
					String str = (String) msg.obj;
					// A reply that is exactly "1" opens the success screen.
					// Every other reply is shown as a toast.
					if (str.equals("1")) {
						Intent intent = new Intent(ResetPwdActivity.this,
								ResetPwdSuccActivity.class);
						// the success screen hands the result back to GetMsmCodeActivity
						intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(intent);
						finish();
					} else if (str.equals("激活码错误")) {
						Toast.makeText(ResetPwdActivity.this, str, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ResetPwdActivity.this, str, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	EditText etPassword;
	Button resetButton;

	private TextWatcher passwordWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable edt) {
			setPasswordColor();
		}
	};

	/**
	 * Trims before checking, so surrounding spaces never count: "  abc  " becomes 3 characters and
	 * fails the 6 to 15 range, while "abcdef" passes. On failure the field takes focus so its
	 * error text shows, and the caller stops.
	 */
	protected boolean checkPassword(EditText etPwd) {
		if (etPwd == null)
			return false;
		String pwd = etPwd.getText().toString().trim();

		if (TextUtils.isEmpty(pwd)) {
			etPwd.requestFocus();
			etPwd.setError("密码不能为空!");
			return false;
		} else if ((pwd.length() < 6) || (pwd.length() > 15)) {
			etPwd.requestFocus();
			etPwd.setError(String.format("请输入%d-%d位字符!", 6, 15));
			return false;
		}
		return true;
	}

	protected void resetPassword(final String uid, final String password,
			final String verifyCode) {

		String url = ResetPwdApi.buildResetUrl(uid, password, verifyCode);
		// The constructor without a method argument sends a GET, and Volley runs both listeners on
		// the main thread.
		resetRequest = new StringRequest(
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Message msg = new Message();
						msg.what = 0;
						// Trimmed so that a reply of "1" followed by a newline still matches the
						// success check.
						msg.obj = response.trim();
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path updates the UI directly instead of going through handler,
						// but it restores the same state: dialog hidden and button clickable.
						hideLoadingDialog();
						resetButton.setClickable(true);
						Toast.makeText(ResetPwdActivity.this,
								error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(resetRequest);
	}

	/**
	 * The password is checked before the extras, so field errors show first. If uid or verifyCode
	 * is missing, that is only logged, nothing is sent and the button stays clickable.
	 */
	final void doReset() {
		String uid = getIntent().getStringExtra("uid");
		String verifyCode = getIntent().getStringExtra("verifyCode");
		if (!checkPassword(etPassword))
			return;
		String password = etPassword.getText().toString().trim();
		
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(verifyCode)) {
			Log.e("MSM", String.format("uid=%s,verifyCode=%s.", uid, verifyCode));
			return;
		}
		showLoadingDialog("正在重置...");
		// Until a reply or an error arrives, taps do nothing, and the editor action does nothing
		// either because its listener checks isClickable.
		resetButton.setClickable(false);
		KeyboardUtil
				.hideKeyboard(this);
		resetPassword(uid, password, verifyCode);
	}

	private void setPasswordColor() {
		if (etPassword != null)
			etPassword.setTextColor(getResources().getColor(R.color.black));
	}

}
