/*
 * Opens the profile screen for the nearby user stored as the clicked view's tag, passing that
 * user's uid and name as the uid and user_name extras.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.chinalawedu.phone.user.entity.NearbyUser;

/** 点一位同学（视图的 tag 是他）：打开他的资料 */
class NearbyClickListener implements View.OnClickListener {
	private final NearbyUserActivity activity;

	NearbyClickListener(NearbyUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A view whose tag is missing or is not a NearbyUser is ignored.
		if (v.getTag() instanceof NearbyUser) {
			NearbyUser user = (NearbyUser) v.getTag();
			Intent intent = new Intent(activity, NearUserInfoActivity.class);
			intent.putExtra("uid", user.getUid());
			intent.putExtra("user_name", user.getName());
			activity.startActivity(intent);
		}
	}
}
