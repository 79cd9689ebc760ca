package com.obdera.encode;

/**
 * Stand-in for the native video encoder (a JNI library, no .so in the tree) that encrypts a downloaded
 * video in place with the device key for the decrypting play proxy. That proxy is not served either
 * (PlayerSettings.isProxyDecrypt() is off), so the engine is reported missing: isEncode answers -1
 * (cannot tell) and Encodefile4self does nothing and answers -1. Downloaded files stay in the form the
 * download stored them (videofile.dat, encrypted with the device key).
 */
public class Encode {

	/** 1 encoded, 0 not encoded, -1 the engine is missing */
	public static int isEncode(String path) {
		return -1;
	}

	/** 0 done; -1 the engine is missing */
	public static int Encodefile4self(String path, String key) {
		return -1;
	}
}
