/*
 * Keeps the current platform in a static field, which is ANDROID_MOBILE until setPlatformType
 * changes it.
 */
package com.obdera.core;

import com.obdera.core.type.PlatformType;

/**
 * 核心配置：当前运行平台
 */
public class CoreConfig {

	private static PlatformType platformType = PlatformType.ANDROID_MOBILE;

	public static void setPlatformType(PlatformType type) {
		platformType = type;
	}

}
