/*
 * Header of the personal page showing the user name and student number, or login prompts when
 * logged out. Tapping the header opens the login screen or the personal info screen, depending on
 * the login state at the moment of the tap. The texts change only when refresh is called.
 */
package com.obdera.chinalawedu.phone.app.ui.widget.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.app.ui.PersonalInfoActivity;

/**
 * 个人中心顶部的用户信息：已登录显示用户名和学员编号，点击进入个人资料；未登录时点击进入登录界面。
 */
public class UserInfoWidget {

	private final Activity activity;
	private final View view;
	private final TextView nameText;
	private final TextView hintText;

	public UserInfoWidget(Activity activity) {
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.tabs_personal_user_info, null);
		nameText = (TextView) view.findViewById(R.id.user_name);
		hintText = (TextView) view.findViewById(R.id.user_hint);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is checked on each tap rather than at construction, so the tap opens
				// the right screen even if the texts are out of date.
				if (!AppConfig.isLogin()) {
					UserInfoWidget.this.activity.startActivity(new Intent(
							UserInfoWidget.this.activity, LoginActivity.class));
				} else {
					// 已登录：个人资料（头像、姓名、手机等）
					UserInfoWidget.this.activity.startActivity(new Intent(
							UserInfoWidget.this.activity, PersonalInfoActivity.class));
				}
			}
		});
	}

	public View getView() {
		return view;
	}

	/**
	 * Reads the login state from AppConfig on every call, so it should run again after login,
	 * logout or a return to the page to keep the texts in step.
	 */
	public void refresh() {
		if (AppConfig.isLogin()) {
			nameText.setText(AppConfig.getUserName());
			hintText.setText("学员编号：" + AppConfig.getUid());
		} else {
			nameText.setText(R.string.tabs_personal_not_login);
			hintText.setText(R.string.tabs_personal_click_login);
		}
	}
}
