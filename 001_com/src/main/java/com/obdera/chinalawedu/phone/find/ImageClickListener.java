/*
 * Tapping the shake image calls the same onShake entry point the sensor path uses, so both share
 * one flow.
 */
package com.obdera.chinalawedu.phone.find;

import android.view.View;

/**
 * 点击摇一摇图片等同于摇动一次
 */
public class ImageClickListener implements View.OnClickListener {

	private final ShakeActivity activity;

	public ImageClickListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onShake();
	}
}
