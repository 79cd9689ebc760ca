/*
 * Downloads one file synchronously into videofile.tmp under localPath. It then encrypts the file
 * with EncryptUtil and the stored key into videofile.dat and deletes the temporary file. The
 * network work runs on the calling thread, so on Android it must be called off the main thread.
 */
package com.obdera.classroom.cwarepackage.download;

import com.obdera.frame.crypto.EncryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 重新下载一个课件视频（在调用线程上同步执行）：下载到 localPath 下的临时文件，
 * 再用 key 加密成 videofile.dat（与下载完成时的处理相同），删除临时文件。
 */
public class VideoDownloader {
	private final String url;
	private final String localPath;
	private final String key;

	public VideoDownloader(String url, String localPath, String key) {
		this.url = url;
		this.localPath = localPath;
		this.key = key;
	}

	/** 下载并加密成功返回 true；服务器回复不是 200 时返回 false */
	public boolean download() throws Exception {
		File dir = new File(localPath);
		// The folder is created if missing; the method returns false if it cannot be created.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		File temp = new File(dir, "videofile.tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Only 200 counts as success; redirects and partial content also return false.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		InputStream plain = new FileInputStream(temp);
		try {
			// The temporary file is deleted after encryption, whether encryption returns or
			// throws. Exceptions from connecting or copying propagate to the caller.
			return EncryptUtil.encrypt(plain, new File(dir, "videofile.dat"), key);
		} finally {
			plain.close();
			temp.delete();
		}
	}
}
