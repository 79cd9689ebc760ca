/*
 * Takes a single location fix and uploads it, then stops itself. onCreate starts a LocationClient
 * only when the network is connected. The fix arrives through the registered listener, which calls
 * handleLocation. handleLocation stops the client and passes the location to
 * NearbyUserLoader.uploadLocation. The service stops on upload success or failure, on a null
 * location, or straight away with no network.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obdera.chinalawedu.phone.user.ui.task.NearbyUserLoader;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.NetUtil;
import com.obdera.location.prefs.LocationPreference;

import java.util.Properties;

/**
 * 上传用户位置信息
 *
 */
public class UpdateUserLocationService extends Service {

	/** 定位服务提供者 */
	private LocationClient locationClient;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding throws, so this service can only be started.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (NetUtil.isNetConnected(this)) {

			Log.v("UpdateUserLocationService", "提交用户位置信息");

			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(locationListener);

			LocationClientOption option = createLocationOption();
			locationClient.setLocOption(option);

			// The fix arrives asynchronously through locationListener.
			locationClient.start();
		} else
			stopSelf();
	}

	protected void handleLocation(final BDLocation location) {

		// Stopping the client first prevents further callbacks while the upload runs.
		locationClient.stop();

		if (location != null) {
			Properties prop = ConfigManager.getInstance().getProperties();
			NearbyUserLoader loader = new NearbyUserLoader();

			String[] userLoc = LocationPreference.getInstance(getApplicationContext()).getLocation().split(",");

			// Falls back to "0","0" when the stored value has fewer than two comma-separated
			// parts.
			if (userLoc == null || userLoc.length < 2) {
				userLoc = new String[] { "0", "0" };
			}
			loader.uploadLocation(location, this, prop);
			loader.setOnDataLoadListener(new NearbyUserLoader.OnDataLoadListener() {

				@Override
				public void onLoadSuccess() {

					stopSelf();
				}

				@Override
				public void onLoadFail(String msg) {

					stopSelf();
				}
			});

		} else {
			Log.v("UpdateUserLocationService", "提交用户位置信息,失败");
			stopSelf();
		}
	}

	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			handleLocation(location);
		}
	};

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Stops the client again in case the service is destroyed before any fix arrives; it is
		// null when there was no network.
		if (locationClient != null)
			locationClient.stop();
	}

	/**
	 * 描述：创建定位参数.
	 *
	 * @return the location client option
	 */
	private LocationClientOption createLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标
		option.setScanSpan(0);// 只定位一次
		return option;
	}
}
