package com.obdera.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Instant;
import java.util.function.BooleanSupplier;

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

	/** Runs the main looper, letting its clock move on, for the given time. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}
}
