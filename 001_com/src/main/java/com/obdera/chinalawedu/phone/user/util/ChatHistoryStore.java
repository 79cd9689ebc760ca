/*
 * A single shared instance decodes bitmaps in two passes. The first pass reads only the size,
 * sampleSize picks a power-of-two downscale against the current limits, and the second pass
 * decodes the pixels. The limits are state on the instance, so a setMaxSize call affects every
 * later caller of getInstance. getRotation is static and independent of the limits.
 */
package com.obdera.chinalawedu.phone.user.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码（名字虽如此，做的是这件事）：按最大宽高缩小采样解码文件或 Uri，读照片的旋转角度
 */
public class ChatHistoryStore {

	private static final ChatHistoryStore INSTANCE = new ChatHistoryStore();
	/** 没设或设为 0 时的最大边长 */
	private static final int DEFAULT_MAX = 1024;
	/**
	 * Compared against by sampleSize; both limits start at 1024.
	 */
	private int maxWidth = DEFAULT_MAX, maxHeight = DEFAULT_MAX;

	public static ChatHistoryStore getInstance() {
		return INSTANCE;
	}

	public void setMaxSize(int width, int height) {
		// Zero or negative sizes fall back to 1024, e.g. setMaxSize(0, 800) gives limits 1024 by
		// 800.
		maxWidth = width > 0 ? width : DEFAULT_MAX;
		maxHeight = height > 0 ? height : DEFAULT_MAX;
	}

	/** 照片 EXIF 里的旋转角度：0、90、180、270 */
	public static int getRotation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored, transposed and unknown orientations all map to 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public Bitmap decodeFile(String path) throws FileNotFoundException {
		// The file is checked first so that a missing path raises FileNotFoundException instead of
		// the decoder quietly returning null.
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public Bitmap decodeUri(Uri uri, Context context) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The Uri is opened once per pass, because the bounds pass consumes its stream.
		decode(uri, context, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return decode(uri, context, options);
	}

	private Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				// Closing happens in finally, so the stream is released even if decoding throws.
				in.close();
			} catch (IOException e) {
				// 读完了
			}
		}
	}

	private int sampleSize(BitmapFactory.Options options) {
		int sample = 1;
		// The sample doubles while half of either side is still at or above its limit, e.g.
		// 3000x2000 with 1024 limits: 1500 ≥ 1024 gives 2, then 750 and 500 are both below, so the
		// sample is 2 and the decoded image is about 1500x1000; each side therefore ends under
		// twice its limit.
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		return sample;
	}
}
