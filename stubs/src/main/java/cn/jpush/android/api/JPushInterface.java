package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the JPush SDK (a push service that cannot be had here): only the called members. It keeps
 * what the app registered (alias, tags, push hours) as the push service would, and sends nothing.
 */
public class JPushInterface {

	/** What the device registered last. */
	public static volatile String alias;
	public static volatile Set<String> tags = Collections.emptySet();
	public static volatile int startHour = 0, endHour = 23;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags == null ? Collections.<String>emptySet() : new HashSet<String>(tags);
	}

	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
		JPushInterface.startHour = startHour;
		JPushInterface.endHour = endHour;
	}
}
