package com.obdera.chinaacc.lplayer.utils;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

/**
 * Stand-in for the CPU check of the "lplayer"/cdel native playback engine (a Vitamio-style
 * library with native code). That engine is not served, so no device supports it here and the
 * app plays with Android's MediaPlayer (SystemPlayer).
 */
public class CPUUtils {

	/** The native engine is not available, so it is never supported. */
	public static boolean isCdelPlayerSupport() {
		return false;
	}

	/** Sets the pixel format the engine would render with (RGB 565). */
	public static void setPixelFormat(SurfaceHolder holder) {
		if (holder != null) {
			holder.setFormat(PixelFormat.RGB_565);
		}
	}
}
