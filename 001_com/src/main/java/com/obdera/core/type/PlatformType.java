/*
 * Two platform values; CoreConfig starts with ANDROID_MOBILE.
 */
package com.obdera.core.type;

/**
 * 运行平台
 */
public enum PlatformType {
	ANDROID_MOBILE, ANDROID_PAD
}
