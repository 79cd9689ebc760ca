/*
 * Login screen that checks the name and password, sends a login request and, on success, records
 * the session in each of the app's settings stores before it closes. onCreate fills in the user
 * name and shows a kick or logout message. onClick either opens the register or password-reset
 * screen or runs the login. saveSession and errorMessage are static so the splash screen's
 * auto-login listeners reuse the same session setup and error texts.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.app.prefs.AppPreference;
import com.obdera.chinalawedu.phone.app.service.UserService;
import com.obdera.chinalawedu.phone.app.ui.helper.LogoutHelper;
import com.obdera.chinalawedu.phone.app.ui.page.UserPage;
import com.obdera.chinalawedu.phone.app.user.UserBinder;
import com.obdera.chinalawedu.phone.resetpwd.GetMsmCodeActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.LoginRequest;
import com.obdera.frame.config.Preference;
import com.obdera.frame.config.SessionConfig;
import com.obdera.frame.util.PhoneUtil;

/**
 * 登录页：用户名和密码登录；被挤下线（KICK_LOGOUT）或退出登录（EXTRA_LOGOUT）后也到这里
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText userNameEdit;
	private EditText passwordEdit;
	private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		userNameEdit = (EditText) findViewById(R.id.login_username);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		messageView = (TextView) findViewById(R.id.login_message);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
		Intent intent = getIntent();
		String userName = intent.getStringExtra("userName");
		// An explicit userName extra takes precedence over the stored name.
		userNameEdit.setText(userName != null ? userName : AppConfig.getUserName());
		// 调用方有的放 boolean，有的放字符串（KickReceiver、PersonalModifyActivity），有这个键即可
		if (intent.hasExtra("KICK_LOGOUT")) {
			messageView.setText(R.string.login_kick_logout);
		} else if (intent.hasExtra("EXTRA_LOGOUT")) {
			// Only the logout path clears state here; the kick path shows its message without
			// calling logout.
			LogoutHelper.logout(this);
			messageView.setText(R.string.login_logout);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_register) {
			startActivity(new Intent(this, RegisterActivity.class));
			return;
		} else if (v.getId() == R.id.login_forget) {
			startActivity(new Intent(this, GetMsmCodeActivity.class));
			return;
		}
		final String userName = userNameEdit.getText().toString().trim();
		// Unlike the name, the password is not trimmed, so leading or trailing spaces stay part of
		// it.
		final String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			messageView.setText(R.string.login_error_empty);
			return;
		}
		// This progress text stays until the request returns and either an error replaces it or
		// the page closes.
		messageView.setText(R.string.login_progress);
		LoginRequest request = new LoginRequest(this, userName, password, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				messageView.setText(R.string.login_error);
			}
		}, new Response.Listener<ContentValues>() {
			@Override
			public void onResponse(ContentValues response) {
				// Only code "1" counts as success; any other code, including a missing one, goes
				// to errorMessage.
				if ("1".equals(response.getAsString("code"))) {
					saveSession(LoginActivity.this, response, userName, password);
					setResult(RESULT_OK);
					// When login is the root of its task, finishing would leave nothing behind it,
					// so the main tab screen is started first.
					if (isTaskRoot()) {
						startActivity(new Intent(LoginActivity.this, TabMainActivity.class));
					}
					finish();
				} else {
					messageView.setText(errorMessage(response.getAsString("code")));
				}
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, getClass().getSimpleName());
	}

	/** 登录失败的提示：-1 用户不存在，-2 密码错误，其它为登录失败 */
	static int errorMessage(String code) {
		// A null or unknown code falls through to the generic failure text.
		if ("-1".equals(code)) {
			return R.string.login_error_nouser;
		} else if ("-2".equals(code)) {
			return R.string.login_error_auth;
		}
		return R.string.login_error;
	}

	/**
	 * 登录成功：记下登录状态、本机登录记录和离线可用时长（小时），绑定设备，并广播已登录
	 */
	static void saveSession(Context context, ContentValues response, String userName, String password) {
		String uid = response.getAsString("uid");
		// The same uid goes into AppConfig, SessionConfig, PageExtra and AppPreference, so each of
		// these stores holds the new user.
		AppConfig.setUid(uid);
		AppConfig.setUserName(userName);
		AppConfig.setSid(response.getAsString("sid"));
		AppConfig.setSessionValid(true);
		AppConfig.setLogin(true);
		SessionConfig.setUid(uid);
		PageExtra.setUserId(uid);
		PageExtra.setUserName(userName);
		// the older personal and settings pages greet the user with it
		PageExtra.setSessionToken(userName);
		LogoutHelper.setLoginFlag(true);
		AppPreference.getInstance().writeString("uid", uid);
		UserPage.loginName = userName;
		// Keeps the name and password together with the device id.
		UserService.saveLoginInfo(uid, PhoneUtil.getDeviceId(context), userName, password);
		// A missing or empty offlinetime counts as 0 hours; a value that is not a number makes
		// parseLong throw.
		long hours = Long.parseLong(TextUtils.isEmpty(response.getAsString("offlinetime")) ? "0"
				: response.getAsString("offlinetime"));
		// Stored in milliseconds, e.g. 24 hours becomes 24*60*60*1000 = 86,400,000.
		Preference.getInstance().writeLong("offline_use_time", hours * 60 * 60 * 1000);
		UserBinder.bind(uid, userName);
		// The broadcast is sent last, after every store above holds the new uid and name.
		context.sendBroadcast(new Intent("com.obdera.chinalawedu.phone.Login"));
	}
}
