package io.vov.vitamio.utils;

import android.os.Build;

/**
 * Stand-in for Vitamio's CPU check (io.vov.vitamio, not served): the engine runs on ARM CPUs.
 */
public class CPUUtils {

	public static boolean isVitamioSupport() {
		for (String abi : Build.SUPPORTED_ABIS) {
			if (abi.startsWith("arm")) {
				return true;
			}
		}
		return false;
	}
}
