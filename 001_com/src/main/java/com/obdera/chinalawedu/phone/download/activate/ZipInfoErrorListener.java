/*
 * Handles a failed package report. It logs how many videos were sent, sets the task status from
 * the kind of error, redraws the list and starts the next package.
 */
package com.obdera.chinalawedu.phone.download.activate;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obdera.frame.cwarepackage.core.PackageCware;
import com.obdera.frame.cwarepackage.core.ZipTask;
import com.obdera.frame.log.Logger;

import java.util.List;

/** 报包失败：连不上时记为无网络（6），服务器不认时记为不能导入，导下一个 */
class ZipInfoErrorListener implements Response.ErrorListener {
	private final ActivationActivity activity;
	/**
	 * This list is used only for the count in the log line.
	 */
	private final List<PackageCware> cwares;

	ZipInfoErrorListener(ActivationActivity activity, List<PackageCware> cwares) {
		this.activity = activity;
		this.cwares = cwares;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// After the user has quit, the callback returns at once and the finished page is left
		// alone.
		if (activity.cancelled) {
			return;
		}
		Logger.warn("ZipInfoErrorListener", cwares.size() + " 个视频未通过 " + error);
		// NoConnectionError or TimeoutError gives status 6. Every other error gives NOT_ALLOWED,
		// including the ParseError produced by a non-"1" reply.
		boolean offline = error instanceof NoConnectionError || error instanceof TimeoutError;
		activity.currentTask.setStatus(offline ? 6 : ZipTask.NOT_ALLOWED);
		activity.refreshList();
		activity.importNext();
	}
}
