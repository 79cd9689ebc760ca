/*
 * Drives an image button that shows either its original icon or a preview picture. setPhoto stores
 * the preview, but it appears only while photoShown is true, and setPhotoShown allows that only
 * when a preview exists. A click reports the current photoShown value to the listener.
 */
package com.obdera.chinalawedu.phone.faq.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

/**
 * 提问界面的拍照按钮：没有图片时显示相机图标，选好图片后按钮上显示图片的预览
 */
public class PhotoPicker {

	/** 点击拍照按钮时的回调 */
	public interface PickListener {
		/**
		 * @param photoShown 按钮上是否已经显示着一张图片
		 */
		void onPhotoClick(boolean photoShown);
	}

	private final ImageButton button;
	private final Drawable defaultImage;
	private Drawable photo;
	private boolean photoShown;
	private PickListener listener;

	public PhotoPicker(ImageButton button) {
		this.button = button;
		// Whatever drawable the button has at construction is kept as the icon to restore.
		this.defaultImage = button.getDrawable();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPhotoClick(photoShown);
				}
			}
		});
	}

	public void setListener(PickListener listener) {
		this.listener = listener;
	}

	/** 设置预览图，setPhotoShown(true) 后显示 */
	public void setPhoto(Drawable drawable) {
		this.photo = drawable;
		if (photoShown) {
			button.setImageDrawable(photo);
		}
	}

	/** 显示预览图，或者换回相机图标 */
	public void setPhotoShown(boolean shown) {
		// Example: setPhotoShown(true) before any setPhoto keeps the icon and leaves photoShown
		// false.
		this.photoShown = shown && photo != null;
		button.setImageDrawable(photoShown ? photo : defaultImage);
	}
}
