package com.obdera.classroom.cdelplayer.util;

import com.obdera.frame.crypto.EncryptUtil;
import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 已下载视频的解密：下载完成时用 EncryptUtil 和设备密钥加密成 videofile.dat，播放前用同一密钥解密到临时文件。
 */
public class VideoDecryptor {

	/** 把加密文件 in 解密到 out，成功返回 true */
	public static boolean decrypt(File in, File out, String key) {
		InputStream stream = null;
		try {
			stream = new FileInputStream(in);
			return EncryptUtil.decrypt(stream, out, key);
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
}
