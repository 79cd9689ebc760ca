/*
 * Stores the received activation file under the current cware id, then starts ImportRunnable on a
 * new thread to extract the package. The result comes back through ImportHandler.
 */
package com.obdera.chinalawedu.phone.download.activate;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.app.config.AppSettings;

/** 得到激活文件（买了这门课）：记下它，在后台解出包中的视频 */
class CwareResponseListener implements Response.Listener<String> {
	private final ActivationActivity activity;

	CwareResponseListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String file) {
		// Skipped after quitting, so the file is not stored and no extraction starts.
		if (activity.cancelled) {
			return;
		}
		AppSettings.getInstance().setCwareFile(activity.currentCwareId, file);
		new Thread(activity.importRunnable).start();
	}
}
