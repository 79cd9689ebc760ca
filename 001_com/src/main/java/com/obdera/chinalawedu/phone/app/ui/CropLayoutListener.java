/*
 * Runs once, after the crop screen has laid out. It widens the tap area of both the confirm and
 * cancel buttons by half the crop button's height on every side.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.ViewTreeObserver;

import com.obdera.frame.util.ViewUtil;

/**
 * 裁剪页按钮布局好之后（只一次）：放大确定和取消按钮的点击范围
 */
class CropLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final CropImageActivity activity;

	CropLayoutListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// The listener is removed first, so later layout passes do not widen the areas again.
		activity.cropButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		int extra = activity.cropButton.getHeight() / 2;
		ViewUtil.expandTouchArea(activity.cropButton, extra, extra, extra, extra);
		ViewUtil.expandTouchArea(activity.cancelButton, extra, extra, extra, extra);
	}
}
