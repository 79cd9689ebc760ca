/*
 * Inflates the home page's top bar and sets its greeting once, adding the user name when logged
 * in. Its layout params pin it to the top of a RelativeLayout parent.
 */
package com.obdera.chinalawedu.phone.app.ui.widget.bar;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;

/**
 * 首页顶部的横条：问候语，登录后带用户名。放在首页的 RelativeLayout 顶端。
 */
public class TopBar {

	private final View view;

	public TopBar(Activity activity) {
		// Inflated without a parent, so the RelativeLayout params below are set by hand and only
		// take effect inside a RelativeLayout.
		view = activity.getLayoutInflater().inflate(R.layout.home_top_bar, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		view.setLayoutParams(params);
		TextView greeting = (TextView) view.findViewById(R.id.topBarText);
		String site = activity.getString(R.string.site_name);
		// Login state is read only here, so a later login or logout does not change the greeting.
		if (AppConfig.isLogin()) {
			greeting.setText(AppConfig.getUserName() + "，欢迎来到" + site);
		} else {
			greeting.setText("欢迎来到" + site);
		}
	}

	public View getView() {
		return view;
	}
}
