/*
 * Shows the logged-in user's name and student number, read from AppConfig once when the view is
 * built. When nobody is logged in, only the not-logged-in text is set.
 */
package com.obdera.chinalawedu.phone.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;

/**
 * 我的账户：登录的用户名和学员编号，未登录时提示登录
 */
public class AccountFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_fragment, container, false);
		TextView name = (TextView) view.findViewById(R.id.account_name);
		TextView uid = (TextView) view.findViewById(R.id.account_uid);
		// Checked only at view creation, so a login or logout while this view exists shows only
		// after the view is rebuilt.
		if (AppConfig.isLogin()) {
			name.setText(AppConfig.getUserName());
			uid.setText("学员编号：" + AppConfig.getUid());
		} else {
			name.setText(R.string.tabs_personal_not_login);
		}
		return view;
	}
}
