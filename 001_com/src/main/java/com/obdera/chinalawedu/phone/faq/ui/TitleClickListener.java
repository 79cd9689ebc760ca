/*
 * Dispatches title-bar clicks by view id to the activity's left or right button handler; clicks on
 * any other view are ignored.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.R;

/**
 * 标题栏按钮：左按钮交给 onLeftButtonClick，右按钮交给 onRightButtonClick
 */
class TitleClickListener implements View.OnClickListener {
	private final BaseUIActivity activity;

	TitleClickListener(BaseUIActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.faq_title_left) {
			activity.onLeftButtonClick();
		} else if (v.getId() == R.id.faq_title_right) {
			activity.onRightButtonClick();
		}
	}
}
