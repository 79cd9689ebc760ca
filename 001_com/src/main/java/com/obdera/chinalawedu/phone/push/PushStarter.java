/*
 * Starts NotificationService through startService; while it runs, a further start delivers another
 * intent to the same service.
 */
package com.obdera.chinalawedu.phone.push;

import android.content.Context;
import android.content.Intent;

/** 启动推送服务 */
public final class PushStarter {
	private final Context context;

	public PushStarter(Context context) {
		this.context = context;
	}

	public void start() {
		context.startService(new Intent(context, NotificationService.class));
	}
}
