/*
 * Uploads the position from a BDLocation by a blocking HTTP post on a new background thread. It
 * then posts either success or an error message back to the main thread for the listener that is
 * registered at that moment. The coordinates, the address and the uid are read before the thread
 * starts, while the time and the signature are made inside it. LocationPreference changes only
 * when the reply's code is "1".
 */
package com.obdera.chinalawedu.phone.user.ui.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.location.prefs.LocationPreference;
import com.obdera.lib.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 上传当前用户的位置（附近的同学用）。
 * <p>
 * POST locationapi + UPLOAD_LOCATION，参数 uid、lng、lat、address、time、pkey = md5(uid + lng + lat + time + PERSONAL_KEY3)；
 * 应答 {"code":"1"} 表示已保存。在后台线程上传，结果在主线程交给监听器（监听器可在调用之后再设）。
 */
public class NearbyUserLoader {

	public interface OnDataLoadListener {
		void onLoadSuccess();

		void onLoadFail(String msg);
	}

	/**
	 * volatile so that a listener set from any thread is seen by the main-thread read in deliver.
	 */
	private volatile OnDataLoadListener listener;

	public void setOnDataLoadListener(OnDataLoadListener listener) {
		this.listener = listener;
	}

	public void uploadLocation(BDLocation location, Context context, final Properties prop) {
		// Only the application context goes into the thread, for LocationPreference, so the
		// caller's Context is not held for the length of the upload.
		final Context app = context.getApplicationContext();
		final String uid = AppConfig.getUid();
		final String lng = String.valueOf(location.getLongitude());
		final String lat = String.valueOf(location.getLatitude());
		// A null address string becomes "", so the parameter is always present.
		final String address = location.getAddrStr() == null ? "" : location.getAddrStr();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String time = DateUtil.format(new Date());
				Map<String, String> params = new HashMap<String, String>();
				// A null uid is sent as "" in the uid parameter.
				params.put("uid", uid == null ? "" : uid);
				params.put("lng", lng);
				params.put("lat", lat);
				params.put("address", address);
				params.put("time", time);
				// The signature joins uid, lng, lat, time and PERSONAL_KEY3 in this order with no
				// separators.
				params.put("pkey", HashUtil.md5(uid + lng + lat + time + prop.getProperty("PERSONAL_KEY3")));
				String reply = HttpUtil.postWithString(prop.getProperty("locationapi") + prop.getProperty("UPLOAD_LOCATION"),
						params, "UTF-8");
				// error stays null only when a reply arrived, parsed as JSON and carried code "1";
				// otherwise one of three messages tells network failure, rejection and unparseable
				// reply apart.
				String error = null;
				try {
					if (reply == null) {
						error = "网络错误";
					} else if (!"1".equals(new JSONObject(reply).optString("code"))) {
						error = "位置上传未被接受";
					}
				} catch (JSONException e) {
					error = "应答无法解析";
				}
				if (error == null) {
					LocationPreference.getInstance(app).setLocation(lng + "," + lat);
				}
				// deliver runs on every path, so the listener always gets exactly one of
				// onLoadSuccess or onLoadFail.
				deliver(error);
			}
		}).start();
	}

	private void deliver(final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The field is copied once so that the null check and the call use the same
				// listener.
				OnDataLoadListener l = listener;
				// With no listener set by the time this runs, the result is discarded.
				if (l == null) {
					return;
				}
				if (error == null) {
					l.onLoadSuccess();
				} else {
					l.onLoadFail(error);
				}
			}
		});
	}
}
