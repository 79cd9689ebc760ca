/*
 * Fragment holding the logout button at the bottom of the personal center. onResume shows the
 * button only while logged in. A click asks for confirmation, and OK calls logout, which clears
 * the login through the helper class of the same name, hides the button and opens LoginActivity
 * with EXTRA_LOGOUT set to true.
 */
package com.obdera.chinalawedu.phone.app.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;

/**
 * 个人中心底部的"退出登录"。只在已登录时显示；确认后经 helper.LogoutHelper 退出登录，
 * 然后打开登录界面（EXTRA_LOGOUT）。
 */
public class LogoutHelper extends Fragment {

	private Button logoutButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tabs_logout_fragment, container, false);
		logoutButton = (Button) view.findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmLogout();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so a login made on another screen shows the button when the
		// user comes back.
		logoutButton.setVisibility(AppConfig.isLogin() ? View.VISIBLE : View.GONE);
	}

	private void confirmLogout() {
		new AlertDialog.Builder(getActivity())
				.setMessage(R.string.tabs_personal_logout_confirm)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	final void logout() {
		Activity activity = getActivity();
		// The dialog can outlive the fragment's attachment; with no activity nothing is cleared.
		if (activity == null) {
			return;
		}
		// Fully qualified because this fragment has the same simple name, LogoutHelper.
		com.obdera.chinalawedu.phone.app.ui.helper.LogoutHelper.logout(activity);
		// Hidden here because onResume will not run again until the fragment resumes.
		logoutButton.setVisibility(View.GONE);
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("EXTRA_LOGOUT", true);
		activity.startActivity(intent);
	}
}
