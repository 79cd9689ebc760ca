/*
 * Confirmation screen after a password reset: it sets the title, hides the title bar's right
 * button, and its back-to-login button finishes with result code 11 and result=true for the
 * caller.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.ui.BaseTitleActivity;

/**
 * 密码已重置。“返回登录”把结果（resultCode 11，result=true）交回短信验证码页（由 ResetPwdActivity
 * 转交而来），那里带上学员代码打开登录页
 */
public class ResetPwdSuccActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd_succ);
		titleBar.setTitle("重置成功");
		titleBar.hideRightButton();
		findViewById(R.id.btnBackLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(11, new Intent().putExtra("result", true));
				finish();
			}
		});
	}
}
