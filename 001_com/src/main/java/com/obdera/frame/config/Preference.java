/*
 * Thin typed wrapper over one SharedPreferences file, reached through a lazily created singleton
 * or through a subclass that names its own file. Each call looks the file up again through
 * BaseApplication.context, so that must be set before the first read or write. The context passed
 * to the constructor is not kept.
 */
package com.obdera.frame.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 应用的键值存储（SharedPreferences）
 */
public class Preference {

	/** 存储文件名 */
	protected static final String NAME = "frame_preference";

	private static Preference instance;

	private final String name;

	/**
	 * Protected so that subclasses such as AppPreference can use another file name.
	 */
	protected Preference(Context context, String name) {
		this.name = name;
	}

	/** 每次取当前应用的存储，应用对象换了（如重新创建）也读写同一个文件 */
	private SharedPreferences prefs() {
		return BaseApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static synchronized Preference getInstance() {
		if (instance == null) {
			instance = new Preference(BaseApplication.context, NAME);
		}
		return instance;
	}

	/**
	 * In SharedPreferences, reading a key stored under another type throws ClassCastException, so
	 * keep one type per key.
	 */
	public int readInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public void writeInt(String key, int value) {
		// apply makes the value visible to later reads at once and writes the file in the
		// background.
		prefs().edit().putInt(key, value).apply();
	}

	public long readLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public void writeLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public String readString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public void writeString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public float readFloat(String key, float defValue) {
		return prefs().getFloat(key, defValue);
	}

	public void writeFloat(String key, float value) {
		prefs().edit().putFloat(key, value).apply();
	}

	public boolean readBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void writeBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public boolean contains(String key) {
		return prefs().contains(key);
	}

	public void remove(String key) {
		prefs().edit().remove(key).apply();
	}
}
