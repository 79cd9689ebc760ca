/*
 * Keeps one ImageView; release clears its drawable and drops the reference, so any later call does
 * nothing.
 */
package com.obdera.chinalawedu.phone.faq.image;

import android.widget.ImageView;

/** 持有正在显示大图的控件，页面关闭时放开图片 */
public class ImageHolder {
	private ImageView imageView;

	public ImageHolder(ImageView imageView) {
		this.imageView = imageView;
	}

	public void release() {
		if (imageView != null) {
			imageView.setImageDrawable(null);
			imageView = null;
		}
	}
}
