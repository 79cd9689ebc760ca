/*
 * Sets the crop screen's result to RESULT_CANCELED with no data, then closes the screen, so the
 * caller receives no image.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.Activity;
import android.view.View;

/**
 * 裁剪页的“取消”：不带结果关闭
 */
class CropCancelListener implements View.OnClickListener {

	private final CropImageActivity activity;

	CropCancelListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
