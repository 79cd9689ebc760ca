/*
 * Lazy singleton over AppPreference for two download preferences: the completion reminder switch
 * and the default type, 0 or 1.
 */
package com.obdera.frame.cwarepackage.download.settings;

import com.obdera.chinalawedu.phone.app.prefs.AppPreference;

/**
 * 下载的设置：下载完成提醒、默认下载类型（0 视频，1 音频）
 */
public class DownloadSettings {
	private static DownloadSettings instance;

	public static synchronized DownloadSettings getInstance() {
		if (instance == null) {
			instance = new DownloadSettings();
		}
		return instance;
	}

	/** 下载完成提醒（默认开） */
	public boolean isDownloadReminderOn() {
		return AppPreference.getInstance().readBoolean("download_reminder", true);
	}

	public void setDownloadReminderOn(boolean on) {
		AppPreference.getInstance().writeBoolean("download_reminder", on);
	}

	public int getDownloadType() {
		// Returns 0 when the preference was never written.
		return AppPreference.getInstance().readInt("download_type", 0);
	}

	public void setDownloadType(int type) {
		AppPreference.getInstance().writeInt("download_type", type);
	}

	/** 默认下载的媒体类型（同 getDownloadType）：0 视频，1 音频 */
	public int getMediaType() {
		return getDownloadType();
	}

	public void setMediaType(int type) {
		setDownloadType(type);
	}
}
