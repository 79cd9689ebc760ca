/*
 * Maps the three rating buttons to praise types 1, 2 and 3 and submits through the profile
 * activity. Clicks from any other view do nothing.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.R;

/** 赞（1）、加油（2）、踩（3） */
class PraiseClickListener implements View.OnClickListener {
	private final NearUserInfoActivity activity;

	PraiseClickListener(NearUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnZan) {
			activity.submitPraise(1);
		} else if (id == R.id.btnGuLi) {
			activity.submitPraise(2);
		} else if (id == R.id.btnCai) {
			activity.submitPraise(3);
		}
	}
}
