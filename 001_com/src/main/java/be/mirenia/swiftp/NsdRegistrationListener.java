/*
 * Receives the NSD callbacks for NsdService and logs each one under the service's tag. Only a
 * failed registration changes any state.
 */
package be.mirenia.swiftp;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

/** 记录 NSD 注册和注销的结果 */
class NsdRegistrationListener implements NsdManager.RegistrationListener {
	private final NsdService service;

	NsdRegistrationListener(NsdService service) {
		this.service = service;
	}

	@Override
	public void onServiceRegistered(NsdServiceInfo info) {
		Log.d(NsdService.TAG, "registered as " + info.getServiceName());
	}

	@Override
	public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
		Log.e(NsdService.TAG, "registration failed: " + errorCode);
		// Clearing nsdManager undoes what NsdRegisterTask stored, so the failed registration is no
		// longer held as one to unregister.
		service.nsdManager = null;
	}

	@Override
	public void onServiceUnregistered(NsdServiceInfo info) {
		Log.d(NsdService.TAG, "unregistered " + info.getServiceName());
	}

	@Override
	public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
		Log.e(NsdService.TAG, "unregistration failed: " + errorCode);
	}
}
