/*
 * Reconnects push when mobile data reaches DATA_CONNECTED while the session isn't registered;
 * other states, and an already registered session, are ignored.
 */
package com.obdera.chinalawedu.phone.push;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** 移动数据连上时，未登记就重新连接 */
final class PhoneStateHandler extends PhoneStateListener {
	private final NotificationService service;

	PhoneStateHandler(NotificationService service) {
		this.service = service;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		if (state == TelephonyManager.DATA_CONNECTED && !service.getPushSession().isRegistered()) {
			service.connect();
		}
	}
}
