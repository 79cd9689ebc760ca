/*
 * Shared listener for the speed-dialog buttons. The clicked view's id maps to a rate, which is
 * applied to the player if one exists, saved in AccountManager and announced in a toast before the
 * dialog closes.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.frame.widget.ToastUtil;

/**
 * 倍速弹出框：设置播放速度
 */
class SpeedClickListener implements View.OnClickListener {
	private final PlayController controller;

	SpeedClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		float speed;
		int id = v.getId();
		if (id == R.id.player_speed_12) {
			speed = 1.2f;
		} else if (id == R.id.player_speed_15) {
			speed = 1.5f;
		} else if (id == R.id.player_speed_18) {
			speed = 1.8f;
		} else {
			// Any id other than the three faster buttons falls back to normal speed 1.0.
			speed = 1.0f;
		}
		if (controller.player != null) {
			controller.player.setSpeed(speed);
		}
		AccountManager.getInstance().setSpeed(speed);
		// The toast shows the float as Java prints it, e.g. 1.5f gives "1.5倍速播放".
		ToastUtil.showMessage(controller, speed + "倍速播放");
		controller.dismissSpeedDialog();
	}
}
