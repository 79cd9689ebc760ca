/*
 * Background thread that makes sure the player's native ARM library is present, downloading it
 * when Vitamio reports none, and then copies it to libvplayer.so. Each stage is announced by a
 * broadcast on ACTION with a cmd extra, so receivers must register this exact action string. Run
 * it with start(), since run does blocking network and file work.
 */
package com.obdera.chinalawedu.phone.app.plugin;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.config.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.vov.vitamio.Vitamio;

/**
 * 加速插件（Vitamio 解码库）：没有 ARM 库时先从配置项 libarmurl 下载，再装上播放库。
 * 进度用广播 com.obdera.libarm.downlaod 告诉设置页：cmd 5 下载中（percent），6 正在安装，8 已安装，-1 失败。
 */
public class PlayerPluginInstaller extends Thread {
	public static final String ACTION = "com.obdera.libarm.downlaod";

	private final Context context;

	public PlayerPluginInstaller(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		File dir = Vitamio.libDir(context);
		dir.mkdirs();
		try {
			if (!Vitamio.hasLibARM(context)) {
				download(ConfigManager.getInstance().getProperties().getProperty("libarmurl"), new File(dir, "libarm.so"));
			}
			send(6, null);
			// The copy passes total -1, so no progress broadcasts are sent while installing.
			copy(new java.io.FileInputStream(new File(dir, "libarm.so")), new File(dir, "libvplayer.so"), -1);
			send(8, null);
		} catch (Exception e) {
			// Any failure in the download or the copy ends here: the partial download file is
			// removed and cmd -1 is sent.
			new File(dir, "libarm.so.tmp").delete();
			send(-1, null);
		}
	}

	private void download(String url, File target) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (conn.getResponseCode() != 200) {
			throw new java.io.IOException("HTTP " + conn.getResponseCode());
		}
		// The body is written to a .tmp file and renamed only once it is complete, so libarm.so
		// never holds a partial download.
		File tmp = new File(target.getPath() + ".tmp");
		copy(conn.getInputStream(), tmp, conn.getContentLength());
		if (!tmp.renameTo(target)) {
			throw new java.io.IOException("rename failed");
		}
	}

	/** 复制流；知道总长度时按百分比发下载进度 */
	private void copy(InputStream in, File target, int total) throws Exception {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// Progress is sent only when the whole percent changes. done is a long, so
				// done*100 cannot overflow. With total 1,000,000 and 8,192-byte reads, the first
				// send is 0 and the next is 1, after the second read. An unknown length (-1) sends
				// nothing.
				if (total > 0 && (int) (done * 100 / total) != lastPercent) {
					lastPercent = (int) (done * 100 / total);
					send(5, String.valueOf(lastPercent));
				}
			}
		} finally {
			out.close();
			in.close();
		}
	}

	private void send(int cmd, String percent) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("cmd", cmd);
		if (percent != null) {
			intent.putExtra("percent", percent);
		}
		context.sendBroadcast(intent);
	}
}
