package com.obdera.chinaacc.lplayer.utils;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.SurfaceHolder;

/**
 * Stand-in for the CPU check of the "lplayer"/cdel native playback engine (a Vitamio-style
 * library with native code). That engine is not served: the app's CdelPlayer plays with Android's
 * MediaPlayer, which changes speed from Android 6.0 (API 23) on, so a device supports it from there.
 */
public class CPUUtils {

	/** The variable-speed player runs where MediaPlayer can change speed (API 23 and later). */
	public static boolean isCdelPlayerSupport() {
		return Build.VERSION.SDK_INT >= 23;
	}

	/** Sets the pixel format the engine would render with (RGB 565). */
	public static void setPixelFormat(SurfaceHolder holder) {
		if (holder != null) {
			holder.setFormat(PixelFormat.RGB_565);
		}
	}
}
