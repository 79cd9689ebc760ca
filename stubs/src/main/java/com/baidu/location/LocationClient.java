package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (a device: it cannot be had here). start() delivers one fix
 * on the main thread, read from the setting "standin.location" (system property, "latitude,longitude[,address]");
 * without that setting there is no fix and the listeners get null.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = readFix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation readFix() {
		String value = System.getProperty("standin.location");
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",", 3);
		try {
			return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
					parts.length > 2 ? parts[2].trim() : "");
		} catch (RuntimeException e) {
			return null;
		}
	}
}
