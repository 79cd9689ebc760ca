/*
 * Takes the cropped bitmap from the crop view, shrinks it when either side is too large, and
 * returns it to the caller as an extra; when there is no crop it returns a cancelled result.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

/**
 * 裁剪页的“确定”：把裁出的图（边长不超过 MAX_SIZE，头像用）放在 "extra-data" 里交回，RESULT_OK
 */
class CropConfirmListener implements View.OnClickListener {

	/** 交回的头像的最大边长 */
	static final int MAX_SIZE = 200;

	private final CropImageActivity activity;

	CropConfirmListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bitmap cropped = activity.cropView.getCroppedImage();
		if (cropped == null) {
			activity.setResult(Activity.RESULT_CANCELED);
		} else {
			if (cropped.getWidth() > MAX_SIZE || cropped.getHeight() > MAX_SIZE) {
				// The smaller ratio fits both sides inside MAX_SIZE and keeps the aspect ratio: a
				// 400x300 crop gives min(0.5, 0.667) = 0.5, so the result is 200x150.
				float scale = Math.min((float) MAX_SIZE / cropped.getWidth(), (float) MAX_SIZE / cropped.getHeight());
				// Math.max keeps each side at least 1 pixel when a very thin crop rounds down to
				// 0.
				cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
						Math.max(1, Math.round(cropped.getHeight() * scale)), true);
			}
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra-data", cropped));
		}
		activity.finish();
	}
}
