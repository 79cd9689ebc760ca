/*
 * Builds log tags as Push_ followed by the class's simple name, for example Push_PushWorker.
 */
package com.obdera.chinalawedu.phone.push;

/** 推送部分的日志标签 */
final class LogTags {
	private LogTags() {
	}

	static String forClass(Class<?> c) {
		return "Push_" + c.getSimpleName();
	}
}
