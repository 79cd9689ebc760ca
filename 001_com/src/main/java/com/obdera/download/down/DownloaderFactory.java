/*
 * Keeps the most recently constructed Downloader, which the Downloader constructor stores through
 * the package-private set.
 */
package com.obdera.download.down;

/**
 * 应用中唯一的下载器
 */
public class DownloaderFactory {
	private static Downloader downloader;

	static synchronized void set(Downloader value) {
		downloader = value;
	}

	/** 最近创建的下载器，未创建时为 null */
	public static synchronized Downloader get() {
		return downloader;
	}
}
