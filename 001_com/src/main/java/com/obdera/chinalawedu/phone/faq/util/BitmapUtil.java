/*
 * Decodes a local image file at a power-of-two subsample so that its long side is at most 2048
 * pixels.
 */
package com.obdera.chinalawedu.phone.faq.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** 读本地图片，过大时按 2 的倍数缩小到长边不超过 2048 */
public class BitmapUtil {

	public static Bitmap loadBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		// Example: a long side of 5000 gives 5000, then 2500, then 1250, so sample is 4.
		while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 2048) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
