/*
 * Binds the "mine" menu layout to fields that are filled from their view ids. The screen then sets
 * the avatar and user name and picks which login buttons are shown. setOnClickListener gives one
 * listener to every id in CLICKABLE, so that listener must tell the clicks apart by view id.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * “我的”菜单的界面：头像和账号、登录/注册按钮（未登录时）或切换账号（已登录时），以及消息、附近学员、
 * 资讯、助教各项
 */
@LayoutInject(layout = R.layout.user_personal_layout)
public class PersonalView extends ActivityView {

	@ViewInject(id = R.id.upload)
	ImageView avatarView;
	@ViewInject(id = R.id.personal_user_name)
	TextView userNameView;
	@ViewInject(id = R.id.personal_login_buttons)
	View loginButtons;
	@ViewInject(id = R.id.login)
	View accountButton;

	/**
	 * These are the eight views that share the single listener from setOnClickListener. Each id
	 * must exist in the inflated layout, because findViewById is called on it directly.
	 */
	private static final int[] CLICKABLE = { R.id.rl_msg, R.id.rl_near, R.id.rl_information, R.id.rl_customer,
			R.id.login, R.id.btn_login, R.id.register, R.id.upload };

	@Override
	protected boolean isBackEnabled() {
		return false;
	}

	public void setAvatar(Bitmap avatar) {
		avatarView.setImageBitmap(avatar);
	}

	/** true：未登录，显示登录和注册；false：已登录，显示切换账号 */
	public void showLogin(boolean show) {
		// Exactly one of the two is visible: true shows login and register and hides the account
		// button, and false does the reverse.
		loginButtons.setVisibility(show ? View.VISIBLE : View.GONE);
		accountButton.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	public void setUserName(String name) {
		userNameView.setText(name);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		for (int id : CLICKABLE) {
			view.findViewById(id).setOnClickListener(listener);
		}
	}
}
