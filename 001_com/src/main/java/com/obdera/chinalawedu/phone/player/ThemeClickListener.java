/*
 * Shared listener for the background-colour buttons. The clicked id picks a colour resource, which
 * is applied to the notes view if it exists; the controller then re-applies its theme colours and
 * closes the dialog.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.chinalawedu.phone.R;

/**
 * 讲义底色弹出框：改变讲义的底色
 */
class ThemeClickListener implements View.OnClickListener {
	private final PlayController controller;

	ThemeClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int color;
		if (id == R.id.video_backSecond) {
			color = R.color.colorSecond;
		} else if (id == R.id.video_backThrid) {
			color = R.color.colorThird;
		} else if (id == R.id.video_backFourth) {
			color = R.color.colorFourth;
		} else {
			// Any id not listed above uses the default colour.
			color = R.color.colorDefault;
		}
		if (controller.paper != null) {
			controller.paper.setBackgroundColor(controller.getResources().getColor(color));
		}
		controller.applyThemeColors();
		controller.dismissThemeDialog();
	}
}
