/*
 * Stores the received file text in AppSettings under the activity's cwId. No list refresh follows.
 */
package com.obdera.chinalawedu.phone.download.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.app.config.AppSettings;

/** 课件的激活文件：记下（下次打开不再取） */
class CwareFileListener implements Response.Listener<String> {
	private final DownLoadListActivity activity;

	CwareFileListener(DownLoadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String file) {
		AppSettings.getInstance().setCwareFile(activity.cwId, file);
	}
}
