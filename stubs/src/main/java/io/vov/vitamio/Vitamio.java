package io.vov.vitamio;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Vitamio player engine (io.vov.vitamio, not served). The engine's native libraries are a
 * plugin installed into the app's files: the ARM support library (downloaded) and the player library
 * (installed from it). Here they are the files vitamio/libarm.so and vitamio/libvplayer.so.
 */
public class Vitamio {

	public static File libDir(Context context) {
		return new File(context.getFilesDir(), "vitamio");
	}

	/** The player library is installed. */
	public static boolean hasLibPlayer(Context context) {
		return new File(libDir(context), "libvplayer.so").exists();
	}

	/** The ARM support library is there (downloaded). */
	public static boolean hasLibARM(Context context) {
		return new File(libDir(context), "libarm.so").exists();
	}
}
