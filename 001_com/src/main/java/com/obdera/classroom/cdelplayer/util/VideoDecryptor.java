/*
 * Decrypts downloaded course-ware video with EncryptUtil. The Activity-based decrypt turns
 * videofile.dat in a course-ware folder into videofile.mp4 and reports problems as exceptions.
 * decrypt(File, File, String) reports them as false instead, and both go through decryptFile.
 */
package com.obdera.classroom.cdelplayer.util;

import android.app.Activity;

import com.obdera.frame.crypto.EncryptUtil;
import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.BadPaddingException;

/**
 * 已下载视频的解密：下载完成时用 EncryptUtil 和设备密钥加密成 videofile.dat，播放前用同一密钥解密到临时文件。
 */
public class VideoDecryptor {

	/**
	 * 课件目录中的加密文件 videofile.dat 用 key 解密成同一目录中的 videofile.mp4（课堂播放器播放前调用）。
	 * 没有 videofile.dat 或读不了时抛出 IOException，解不开时抛出 BadPaddingException。
	 */
	public static boolean decrypt(Activity activity, String cwarePath, String key)
			throws BadPaddingException, IOException {
		File in = new File(cwarePath, "videofile.dat");
		if (!in.isFile()) {
			// FileNotFoundException is a subclass of IOException, so callers that catch
			// IOException also catch a missing file.
			throw new java.io.FileNotFoundException(in.getPath());
		}
		if (!decryptFile(in, new File(cwarePath, "videofile.mp4"), key)) {
			// A false result is turned into BadPaddingException, so this method only ever returns
			// true.
			throw new BadPaddingException("videofile.dat 解密失败");
		}
		return true;
	}

	/** 同 decrypt(File, File, String)，但读文件出错时抛出 IOException */
	private static boolean decryptFile(File in, File out, String key) throws IOException {
		InputStream stream = null;
		try {
			stream = new FileInputStream(in);
			// EncryptUtil's result is returned as it is. IOException is rethrown, and any other
			// exception is logged and becomes false.
			return EncryptUtil.decrypt(stream, out, key);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			Logger.error("VideoDecryptor", "解密失败" + e.toString());
			return false;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 把加密文件 in 解密到 out，成功返回 true */
	public static boolean decrypt(File in, File out, String key) {
		try {
			return decryptFile(in, out, key);
		} catch (IOException e) {
			Logger.error("VideoDecryptor", "解密失败" + e.toString());
			return false;
		}
	}
}
