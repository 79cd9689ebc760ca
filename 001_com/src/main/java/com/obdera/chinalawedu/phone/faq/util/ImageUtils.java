/*
 * Helpers for question pictures. They load a Uri as a scaled-down Bitmap, save a Bitmap as JPEG
 * under the app's faq_images directory, read a file's rotation and rotate to match. getImageFile
 * returns the same path that saveBitmap writes to, so callers use it to find a saved picture.
 */
package com.obdera.chinalawedu.phone.faq.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.obdera.chinalawedu.phone.user.util.ChatHistoryStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 提问图片的读取、保存、旋转
 */
public class ImageUtils {

	/** 读入时长边不超过这个像素数，够看清又不占太多内存 */
	private static final int MAX_SIDE = 1024;

	/** 本地保存提问图片的目录名（应用私有目录下） */
	private static final String IMAGE_DIR = "faq_images";

	/**
	 * 从uri读出图片，按 MAX_SIDE 缩小
	 */
	public static Bitmap loadBitmap(ContentResolver resolver, Uri uri) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// The stream is opened twice because this first pass only reads the size and uses up the
		// stream.
		InputStream in = openStream(resolver, uri);
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			in.close();
		}
		int sample = 1;
		int longSide = Math.max(bounds.outWidth, bounds.outHeight);
		// Example: a 4000x3000 picture gives 4000, then 2000, then 1000, so sample is 4 and the
		// decoded size is about 1000x750.
		while (longSide / sample > MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = openStream(resolver, uri);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			// A null decode becomes an IOException, so callers handle bad data and read errors on
			// one path.
			if (bitmap == null) {
				throw new IOException("not an image: " + uri);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}

	private static InputStream openStream(ContentResolver resolver, Uri uri) throws FileNotFoundException {
		InputStream in = resolver.openInputStream(uri);
		// A null stream becomes FileNotFoundException, so the close calls never see null.
		if (in == null) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		return in;
	}

	/**
	 * 以JPEG保存到应用目录，文件名为 fileName
	 */
	public static void saveBitmap(String fileName, Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getImageFile(fileName, context));
			// Write errors are only printed; the caller gets no signal that saving failed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 应用目录下图片文件的位置（目录不存在时建好）
	 */
	public static File getImageFile(String fileName, Context context) {
		File dir = new File(context.getFilesDir(), IMAGE_DIR);
		if (!dir.exists()) {
			// Created on demand so that saveBitmap can open the file directly.
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}

	/**
	 * 从文件的EXIF读旋转角度：0、90、180、270
	 */
	public static int getImageDegree(String path) {
		if (path == null) {
			return 0;
		}
		// A null path gives 0, meaning no rotation.
		return ChatHistoryStore.getRotation(path);
	}

	/**
	 * 按角度旋转；角度为0或图片为空时原样返回
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		// Any multiple of 360, such as 0, 360 or -720, counts as no rotation.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new bitmap; the input bitmap is left as it was.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Drawable toDrawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// System resources are used because no Context is passed in.
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
