/*
 * Bound service whose onBind returns a new ReportBinder for each bind; the binder adds nothing to
 * Binder. The service also holds a private list of CommandNotify objects.
 */
package com.obdera.chinalawedu.phone.report.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 评测服务<br>
 */
public class ReportService extends Service {

	private List<CommandNotify> commands = new ArrayList<CommandNotify>();

	@Override
	public IBinder onBind(Intent intent) {
		return new ReportBinder();
	}

	public class ReportBinder extends Binder {
	}
}
