/*
 * Mutable group record for the downloading list, holding a courseware id, a display title, a
 * selected flag used in edit mode and the list of its unfinished videos.
 */
package com.obdera.chinalawedu.phone.course.bean;

import java.util.ArrayList;

/** 正在下载的一组：一个课件和它未下载完的视频 */
public class DownloadGroup {
	private String cwareId;
	private String title;
	/**
	 * Created once per group and never replaced; getItems and getVideos return this same list, so
	 * items added through either appear in both.
	 */
	private final ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
	private boolean selected;

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	/** 课件名 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<DownloadItem> getItems() {
		return items;
	}

	/** 同 getItems */
	public ArrayList<DownloadItem> getVideos() {
		return items;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
