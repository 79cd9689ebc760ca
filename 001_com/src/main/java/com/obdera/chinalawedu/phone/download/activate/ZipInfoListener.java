/*
 * Chooses the next import step from the server's list of recognised videos. On a match it asks for
 * the activation file; otherwise it marks the package not allowed and moves on.
 */
package com.obdera.chinalawedu.phone.download.activate;

import com.android.volley.Response;
import com.obdera.frame.cwarepackage.core.PackageCware;
import com.obdera.frame.cwarepackage.core.ZipTask;

import java.util.List;

/**
 * 服务器认得包中的视频时，以服务器的那一项为当前课件，接着取课件的激活文件；
 * 一个也不认得时这个包记为不能导入，导下一个。
 */
class ZipInfoListener implements Response.Listener<List<PackageCware>> {
	private final ActivationActivity activity;

	ZipInfoListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(List<PackageCware> cwares) {
		if (activity.cancelled) {
			return;
		}
		// Only the first entry's cwareId is passed to findCware. The isEmpty check short-circuits
		// before get(0) could throw on an empty list.
		if (!cwares.isEmpty() && activity.findCware(cwares, cwares.get(0).getCwareId())) {
			activity.requestCwareFile();
		} else {
			activity.currentTask.setStatus(ZipTask.NOT_ALLOWED);
			activity.refreshList();
			activity.importNext();
		}
	}
}
