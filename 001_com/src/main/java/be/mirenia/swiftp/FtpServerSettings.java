/*
 * Reads the FTP port kept as text under portNum in the default shared preferences, and falls back
 * to 2121 when no value is usable.
 */
package be.mirenia.swiftp;

import android.content.Context;
import android.preference.PreferenceManager;

import com.obdera.frame.activity.BaseApplication;

/**
 * FTP 服务的设置：端口（默认 SharedPreferences 的 portNum，默认 2121）
 */
public class FtpServerSettings {
	public static final int DEFAULT_PORT = 2121;

	public static int getPortNumber() {
		Context context = BaseApplication.getInstance();
		if (context == null) {
			return DEFAULT_PORT;
		}
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString("portNum", String.valueOf(DEFAULT_PORT));
		try {
			int port = Integer.parseInt(value);
			// Only 1 to 65535 is accepted, so "0" or "70000" gives 2121 and "2221" gives 2221.
			return port > 0 && port < 65536 ? port : DEFAULT_PORT;
		} catch (NumberFormatException e) {
			return DEFAULT_PORT;
		}
	}
}
