/*
 * Receives the subject fetch result for the information screen and always hides loading. It
 * refreshes when the list is non-empty, or shows retry and the error layout on failure. Both
 * actions happen only while the activity's subjects field is non-null.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.app.helper.PushRegistrar;

import java.util.ArrayList;

/**
 * 本机没有科目时向服务器取科目的结果：取到后重新显示（科目已存入 SubjectService），
 * 取不到或没有科目时显示重试。
 */
class PushRegisterCallback implements PushRegistrar.SubjectsListener {
	private final InformationActivity activity;

	PushRegisterCallback(InformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubjects(ArrayList<SubjectInfo> subjects) {
		activity.hideLoading();
		// 没有科目时不再 refreshData，否则会一直向服务器请求
		if (activity.subjects != null && subjects != null && !subjects.isEmpty()) {
			activity.refreshData();
		}
	}

	@Override
	public void onError() {
		activity.hideLoading();
		// When subjects is null, loading is hidden and no retry is offered.
		if (activity.subjects != null) {
			activity.showRetry();
			activity.errLayout.setErrVisible(true);
		}
	}
}
