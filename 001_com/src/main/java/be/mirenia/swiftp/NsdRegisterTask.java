/*
 * Performs the NSD registration as a Runnable, using the service's shared listener. It stores the
 * manager on the service only when registerService returns without throwing. A runtime failure is
 * logged and leaves nsdManager untouched.
 */
package be.mirenia.swiftp;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

/** 在后台线程上向 NSD 注册 FTP 服务（NsdService.onDestroy 据 nsdManager 注销） */
class NsdRegisterTask implements Runnable {
	private final NsdService service;
	private final NsdServiceInfo info;

	NsdRegisterTask(NsdService service, NsdServiceInfo info) {
		this.service = service;
		this.info = info;
	}

	@Override
	public void run() {
		try {
			NsdManager manager = (NsdManager) service.getSystemService(Context.NSD_SERVICE);
			manager.registerService(info, NsdManager.PROTOCOL_DNS_SD, service.registrationListener);
			service.nsdManager = manager;
		} catch (RuntimeException e) {
			Log.e(NsdService.TAG, "cannot register the NSD service: " + e.getMessage());
		}
	}
}
