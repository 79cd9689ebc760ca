package com.obdera.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Instant;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Waits for work on other threads, running the main looper (and its clock) meanwhile. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void await(String what, BooleanSupplier done) {
		// Robolectric fakes System.currentTimeMillis in this code; Instant reads the real clock
		long end = Instant.now().toEpochMilli() + 15000;
		while (!done.getAsBoolean() && Instant.now().toEpochMilli() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out waiting for " + what, done.getAsBoolean());
	}

	/** Logs in to the stand-in through the app's own login request; the session id it hands out. */
	public static String loginSid(String user, String password) {
		android.content.ContentValues[] reply = new android.content.ContentValues[1];
		com.obdera.frame.activity.BaseApplication.getInstance().addToRequestQueue(new com.obdera.frame.config.LoginRequest(
				RuntimeEnvironment.getApplication(), user, password, e -> { }, r -> reply[0] = r), "test-login");
		await("the login", () -> reply[0] != null);
		return reply[0].getAsString("sid");
	}

	/** The device is online through a network of the given ConnectivityManager type. */
	public static void connect(int type) {
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper, letting its clock move on, for the given time. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/**
	 * The tab hosts run their tabs through LocalActivityManager, which launches each tab through
	 * ActivityThread itself. Robolectric's ActivityThread has no system context, which that launch
	 * asks for the SDK sandbox's package name: give it one whose package manager answers that.
	 */
	public static void embedActivities() {
		try {
			Context base = ((android.content.ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext();
			Context system = base.createConfigurationContext(base.getResources().getConfiguration());
			Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
			Object sandboxOnly = java.lang.reflect.Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] { ipm },
					(proxy, method, args) -> "getSdkSandboxPackageName".equals(method.getName()) ? "com.android.sdksandbox" : null);
			Object pm = ReflectionHelpers.callConstructor(Class.forName("android.app.ApplicationPackageManager"),
					ReflectionHelpers.ClassParameter.from(Class.forName("android.app.ContextImpl"), system),
					ReflectionHelpers.ClassParameter.from(ipm, sandboxOnly));
			ReflectionHelpers.setField(system, "mPackageManager", pm);
			ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", system);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
