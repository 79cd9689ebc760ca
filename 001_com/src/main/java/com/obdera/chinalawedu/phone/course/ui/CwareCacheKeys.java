/*
 * Builds the refresh-time key for each type. For example, Free_Cware gives cware_list_Free_Cware.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.obdera.chinalawedu.phone.user.data.type.CwareType;

/** 课件列表刷新时间的键（后面由页面接上用户的标识） */
class CwareCacheKeys {

	static String getKey(CwareType type) {
		return "cware_list_" + type.name();
	}
}
