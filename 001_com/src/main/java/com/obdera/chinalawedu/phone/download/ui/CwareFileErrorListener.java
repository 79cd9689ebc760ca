/*
 * Only logs the failed activation-file request with the cw id and the error; no setting is
 * written.
 */
package com.obdera.chinalawedu.phone.download.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

/** 没有得到激活文件（未购买或连不上）：下次打开再取 */
class CwareFileErrorListener implements Response.ErrorListener {
	private final DownLoadListActivity activity;

	CwareFileErrorListener(DownLoadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.warn("CwareFileErrorListener", "激活文件读取失败 " + activity.cwId + " " + error);
	}
}
