/*
 * On a photo tap, hides the soft keyboard first and then opens the activity's image chooser, whose
 * chooserCallback receives the chosen picture.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import com.obdera.chinalawedu.phone.faq.util.PhotoPicker;

/**
 * 点拍照按钮：弹出取图方式（已有图片时重新选一张替换）
 */
class PhotoPickListener implements PhotoPicker.PickListener {
	private final FaqAskLandscapeActivity activity;

	PhotoPickListener(FaqAskLandscapeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotoClick(boolean photoShown) {
		activity.hideSoftInput();
		activity.imageChooser.showChooser(activity.chooserCallback);
	}
}
