/*
 * Serializable key for one download, built from cwareId and videoId. Equality and hashing use only
 * these two ids, so an index carried in a broadcast extra matches any other index built from the
 * same ids.
 */
package com.obdera.download.down;

import java.io.Serializable;

/**
 * 下载项的索引：课件 id 加视频 id。下载广播的 "downloadIndex" 带着它，界面用它找到对应的条目。
 */
public class DownloadIndex implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String cwareId;
	private final String videoId;

	public DownloadIndex(String cwareId, String videoId) {
		this.cwareId = cwareId;
		this.videoId = videoId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DownloadIndex)) {
			return false;
		}
		DownloadIndex other = (DownloadIndex) o;
		// String.valueOf turns null into the text "null", so two null ids compare equal.
		return String.valueOf(cwareId).equals(String.valueOf(other.cwareId))
				&& String.valueOf(videoId).equals(String.valueOf(other.videoId));
	}

	@Override
	public int hashCode() {
		// Hashes the same "cwareId/videoId" text that equals compares, for example "c1/v2", so
		// equal indexes hash alike.
		return (String.valueOf(cwareId) + "/" + videoId).hashCode();
	}
}
