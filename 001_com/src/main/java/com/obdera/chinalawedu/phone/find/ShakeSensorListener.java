/*
 * Adapts ShakeSensor callbacks to the activity's onShake, the same entry point the image tap uses.
 */
package com.obdera.chinalawedu.phone.find;

/**
 * 摇动时通知摇一摇界面
 */
public class ShakeSensorListener implements ShakeSensor.OnShakeListener {

	private final ShakeActivity activity;

	public ShakeSensorListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		activity.onShake();
	}
}
