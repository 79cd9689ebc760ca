/*
 * Handles a failed activation-file request: marks the current package task with an error status,
 * redraws the list, then moves on to the next package.
 */
package com.obdera.chinalawedu.phone.download.activate;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obdera.frame.cwarepackage.core.ZipTask;

/** 没有得到激活文件（未购买、未登录或连不上）：这个包不导入，导下一个 */
class CwareErrorListener implements Response.ErrorListener {
	private final ActivationActivity activity;

	CwareErrorListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// After the user has quit, the callback returns at once, so a late reply cannot touch the
		// closed page or restart the queue.
		if (activity.cancelled) {
			return;
		}
		// Connection and timeout errors give status 6, which ImportAdapter shows as the no-network
		// text. Any other error gives NOT_ALLOWED, including the ParseError from a non-"1" code.
		boolean offline = error instanceof NoConnectionError || error instanceof TimeoutError;
		activity.currentTask.setStatus(offline ? 6 : ZipTask.NOT_ALLOWED);
		activity.refreshList();
		activity.importNext();
	}
}
