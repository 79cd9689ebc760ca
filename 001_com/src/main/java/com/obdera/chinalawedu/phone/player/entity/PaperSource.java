/*
 * Immutable holder for a notes source: an id, a download state and a directory path, all set once
 * in the constructor.
 */
package com.obdera.chinalawedu.phone.player.entity;

/**
 * 讲义的来源：所属课件的 id、讲义的下载状态（1 为已下载）和已下载讲义（paper.xml）所在的目录。
 */
public class PaperSource {
	private final String id;
	private final int downloadState;
	private final String path;

	public PaperSource(String id, int downloadState, String path) {
		this.id = id;
		this.downloadState = downloadState;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public String getPath() {
		return path;
	}
}
