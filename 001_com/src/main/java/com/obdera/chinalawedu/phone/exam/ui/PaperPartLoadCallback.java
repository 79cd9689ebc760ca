/*
 * Saves fetched paper sections to the local store under the controller's current center id.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.obdera.chinalawedu.phone.exam.dao.ExamDao;

import java.util.List;

/**
 * 试卷分区取回后存入本地（答题页据此显示各题所在分区的名字）
 */
public class PaperPartLoadCallback {
	private final PaperController controller;

	PaperPartLoadCallback(PaperController controller) {
		this.controller = controller;
	}

	/** 每项为 {paperViewID, partID, partName} */
	public void onLoaded(List<String[]> parts) {
		// With no center set, the sections are saved under an empty id.
		ExamDao.saveParts(controller.center == null ? "" : controller.center.getCenterId(), parts);
	}
}
