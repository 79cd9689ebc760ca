/*
 * Uploads device info on init when asked. On release it uploads the seconds since init, then
 * clears its state, so a second release, or one without init, uploads nothing.
 */
package com.obdera.frame.analysis;

import android.content.Context;

import com.obdera.lib.analysis.BaseInfo;
import com.obdera.lib.analysis.UseTime;

/**
 * 分析模块：init 时上传设备信息并开始计时，release 时上传这次的使用时长
 */
public class AnalysisManager {

	private Context context;
	private long startTime;

	public void init(AnalysisParam param) {
		if (param == null || param.getContext() == null) {
			return;
		}
		context = param.getContext();
		startTime = System.currentTimeMillis();
		if (param.isUploadBaseInfo()) {
			new BaseInfo(context).upload();
		}
	}

	public void release() {
		if (context != null && startTime > 0) {
			// Example: 125400 ms since init gives 125 seconds.
			long used = (System.currentTimeMillis() - startTime) / 1000;
			new UseTime(context).upload(used);
		}
		context = null;
		startTime = 0;
	}
}
