/*
 * Adds nothing to LoginCheckListener; only the type differs.
 */
package com.obdera.chinalawedu.phone.course.ui;

/** 快捷登录用户的登录检查，处理同 LoginCheckListener */
class QuickLoginCheckListener extends LoginCheckListener {

	QuickLoginCheckListener(VideoActivity activity) {
		super(activity);
	}
}
