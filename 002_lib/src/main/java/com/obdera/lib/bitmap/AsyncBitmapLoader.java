/*
 * Loads bitmaps by URL through three tiers: a static in-memory map of soft references, then a file
 * on external storage named after the URL's last path segment, then a download on a new thread. A
 * network fetch writes the image into the folder as JPEG, caches it in memory, and hands it back
 * through a Handler built on the calling thread. Because of that Handler, loadBitmap must run on a
 * thread with a Looper, usually the UI thread.
 */
package com.obdera.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.util.SdCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class AsyncBitmapLoader {

	/**
	 * Shared by the caller's thread and the download threads, so every access is synchronized on
	 * the map itself; the garbage collector may clear the values under memory pressure.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 加载图片，内存和文件中都没有时从网络异步加载，结果通过回调返回，此时本方法返回null
	 * 
	 * @param imageURL
	 * @param folder
	 * @param imageCallBack
	 * @return
	 */
	public static Bitmap loadBitmap(final String imageURL, final String folder,
			final ImageCallBack imageCallBack) {
		Bitmap bitmap = getFromCache(imageURL);
		if (bitmap != null) {
			return bitmap;
		}
		// A disk hit is returned without being added to the memory cache, so later calls for the
		// same URL read the file again.
		bitmap = getFromDisk(imageURL, folder);
		if (bitmap != null) {
			return bitmap;
		}
		// Created here, before the thread starts, so it binds to the caller's Looper and imageLoad
		// runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imageCallBack.imageLoad(imageURL, (Bitmap) msg.obj);
			}
		};
		Runnable runnable = new Runnable() {
			public void run() {
				Bitmap bitmap = getFromNet(imageURL, folder);
				// bitmap is null when the download, decode or save fails, and the callback still
				// fires with that null.
				Message msg = handler.obtainMessage(0, bitmap);
				handler.sendMessage(msg);
			}
		};
		new Thread(runnable).start();
		return null;
	}

	/**
	 * 从网络获取图片，保存到SD卡并放入内存缓存
	 * 
	 * @param imageUrl
	 * @param folder
	 * @return
	 */
	protected static Bitmap getFromNet(String imageUrl, String folder) {
		InputStream bitmapIs = null;
		try {
			bitmapIs = new URL(imageUrl).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(bitmapIs);
			// saveToDisk returns the same bitmap on success, or null when external storage is
			// unavailable or writing fails, so an image that could not be saved is not returned.
			Bitmap newBmp = saveToDisk(bitmap,imageUrl,folder);
			synchronized (imageCache) {
				// A null result still gets a cache entry; getFromCache treats its empty reference
				// as a miss.
				imageCache.put(imageUrl, new SoftReference<Bitmap>(newBmp));
			}
			return newBmp;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmapIs != null) {
				try {
					bitmapIs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private static Bitmap saveToDisk(Bitmap bitmap,String imageUrl, String folder) {
		if (SdCardUtil.detectAvailable()) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ folder
					+ File.separator;
			try {
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String filePath = path
						+ imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				File bitmapFile = new File(filePath);
				if (!bitmapFile.exists()) {
					bitmapFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(bitmapFile);
				boolean written = false;
				try {
					// The image is encoded as JPEG at quality 100 whatever the URL's extension; if
					// compress or flush throws, the finally block deletes the partial file.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					written = true;
				} finally {
					fos.close();
					if (!written) {
						bitmapFile.delete();
					}
				}
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Re-encodes the image at oldPath in place as JPEG at quality 100 and returns the decoded
	 * bitmap, or null when decoding or writing fails.
	 */
	private static Bitmap convertBitmapToDisk(String oldPath) {
		Bitmap oldBitmap = BitmapFactory.decodeFile(oldPath);
		try {
			File bitmapFile = new File(oldPath);
			if (!bitmapFile.exists()) {
				bitmapFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(bitmapFile);
			oldBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			return oldBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 从SD卡的指定目录读取图片，文件名取自URL的最后一段
	private static Bitmap getFromDisk(String imageURL, String folder) {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator + folder + File.separator;
		String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
		return BitmapFactory.decodeFile(path + bitmapName);
	}

	/**
	 * 从内存缓存中获取图片
	 * 
	 * @param imageURL
	 * @return
	 */
	private static Bitmap getFromCache(String imageURL) {
		synchronized (imageCache) {
			if (imageCache.containsKey(imageURL)) {
				SoftReference<Bitmap> reference = imageCache.get(imageURL);
				// The key can remain with a cleared referent; that case falls through to null,
				// like a missing key.
				Bitmap bitmap = reference.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		return null;
	}

	public interface ImageCallBack {
		public void imageLoad(String imageUrl, Bitmap bitmap);
	}

}
