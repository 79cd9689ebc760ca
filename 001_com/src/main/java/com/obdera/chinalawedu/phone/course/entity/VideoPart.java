/*
 * Immutable serializable pair of chapter id and name, built by CwareDetailRequest.parse from each
 * entry of the parts array.
 */
package com.obdera.chinalawedu.phone.course.entity;

import java.io.Serializable;

/** 课件的一章（视频按 partID 归到章下） */
public class VideoPart implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String partId;
	private final String partName;

	public VideoPart(String partId, String partName) {
		this.partId = partId;
		this.partName = partName;
	}

	public String getPartId() {
		return partId;
	}

	public String getPartName() {
		return partName;
	}

	/** 同 getPartId（下载页按模块归类视频） */
	public String getModuleId() {
		return partId;
	}

	/** 同 getPartName */
	public String getModuleTitle() {
		return partName;
	}
}
