/*
 * One shared instance with no state handles avatar bitmaps. toRoundBitmap crops the centre square
 * into a circle, and getLocalBitmap reads a cache file whose name comes from the URL's MD5.
 * getResultBitmap decodes a camera or gallery result and writes it as JPEG to the per-uid file
 * that getAvatarFile names.
 */
package com.obdera.chinalawedu.phone.user.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;

import com.obdera.lib.crypto.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像图片：圆形头像、按地址缓存的本地头像、拍照或选图的结果（存成用户的头像文件）
 */
public class ImageUtil {

	private static final ImageUtil INSTANCE = new ImageUtil();

	public static ImageUtil getInstance() {
		return INSTANCE;
	}

	/** 取中间的正方形，裁成圆形 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The shorter side sets the square, e.g. a 200x300 bitmap gives a 200x200 result.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(round);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// The shader moves by minus half the excess on each axis, so for 200x300 the shift is (0,
		// -50) and the middle square lands at the canvas origin; the circle never reaches past the
		// bitmap, so CLAMP never shows.
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return round;
	}

	/** 这个地址的头像在本地的缓存；没有时为 null */
	public Bitmap getLocalBitmap(String url, Context context) {
		// Hashing the URL makes the same URL always map to the same file in the cache directory.
		File file = new File(context.getCacheDir(), "avatar_" + MD5.getMD5(url));
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** 用户的头像文件（上传时读它） */
	public File getAvatarFile(String uid, Context context) {
		// Kept in the files directory rather than the cache, with one name per uid;
		// getResultBitmap overwrites it.
		return new File(context.getFilesDir(), "avatar_" + uid + ".jpg");
	}

	/**
	 * 拍照（extras 里的 data）或选图（data 的 Uri）的结果，存成用户的头像文件；取消或读不出时为 null
	 */
	public Bitmap getResultBitmap(String uid, Intent data, Context context) {
		if (data == null) {
			return null;
		}
		Bitmap bitmap = null;
		Bundle extras = data.getExtras();
		// The camera thumbnail is checked first, so an Intent carrying both a "data" bitmap and a
		// Uri uses the bitmap.
		if (extras != null && extras.get("data") instanceof Bitmap) {
			bitmap = (Bitmap) extras.get("data");
		} else if (data.getData() != null) {
			// The gallery image is decoded at full size with no sampling.
			bitmap = decode(data.getData(), context);
		}
		if (bitmap != null) {
			try {
				FileOutputStream out = new FileOutputStream(getAvatarFile(uid, context));
				// Written as JPEG at quality 90, replacing any earlier avatar for this uid.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				// A write failure returns null even though a bitmap was decoded, so the caller
				// treats it as no result.
				return null;
			}
		}
		return bitmap;
	}

	private Bitmap decode(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				// decodeStream returns null for data that is not an image, and that null is passed
				// back to the caller.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
