/*
 * Wraps the Baidu LocationClient for one-shot fixes. startLocation creates and configures the
 * client on first use. The registered listener stops the client as soon as a result arrives, then
 * hands that result to whatever LocationListener is set at that moment. Because the listener is
 * read only when the result comes in, it may be set before or after starting.
 */
package com.obdera.chinalawedu.phone.user.manager;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 附近的同学用的定位：一次定位（百度定位），结果交给监听器（没有定位结果时为 null）
 */
public class LocationHelper {

	/** 定位结果 */
	public interface LocationListener {
		void onLocation(BDLocation location);
	}

	private final Context context;
	private LocationClient client;
	private LocationListener listener;

	public LocationHelper(Context context) {
		this.context = context;
	}

	public void init() {
		client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("gcj02");
		// A span of 0 asks for a single fix rather than periodic updates.
		option.setScanSpan(0);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping here keeps each startLocation call to one callback.
				client.stop();
				if (listener != null) {
					listener.onLocation(location);
				}
			}
		});
	}

	public boolean isGpsOpen(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void startLocation() {
		if (client == null) {
			init();
		}
		client.start();
	}

	public void stopLocation() {
		if (client != null) {
			client.stop();
		}
	}

	public void setLocationListener(LocationListener listener) {
		this.listener = listener;
	}
}
