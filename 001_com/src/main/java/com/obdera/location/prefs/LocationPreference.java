/*
 * Stores one "longitude,latitude" string in the private "location" preferences file. getInstance
 * wraps the application context, and only the preferences are kept, so an instance holds no
 * Activity.
 */
package com.obdera.location.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户上次的位置（"经度,纬度"）
 */
public class LocationPreference {

	private final SharedPreferences prefs;

	private LocationPreference(Context context) {
		prefs = context.getSharedPreferences("location", Context.MODE_PRIVATE);
	}

	/** 读写都直接落在 SharedPreferences 上，不必缓存 */
	public static LocationPreference getInstance(Context context) {
		return new LocationPreference(context.getApplicationContext());
	}

	/** 没有时为空串 */
	public String getLocation() {
		return prefs.getString("location", "");
	}

	public void setLocation(String lngLat) {
		// commit writes synchronously, so a later getLocation sees the new value.
		prefs.edit().putString("location", lngLat).commit();
	}
}
