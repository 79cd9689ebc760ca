/*
 * Immutable pair: the context to upload with, and whether AnalysisManager.init should also upload
 * device info.
 */
package com.obdera.frame.analysis;

import android.content.Context;

/**
 * 分析模块的参数：上传用的 context，以及是否上传设备信息
 */
public class AnalysisParam {

	private final Context context;
	private final boolean uploadBaseInfo;

	public AnalysisParam(Context context, boolean uploadBaseInfo) {
		this.context = context;
		this.uploadBaseInfo = uploadBaseInfo;
	}

	public Context getContext() {
		return context;
	}

	public boolean isUploadBaseInfo() {
		return uploadBaseInfo;
	}
}
