/*
 * Handles the result of loading subjects for the indicator activity: the loading view is hidden
 * first in both paths, an empty list counts as a failure and shows retry with the error layout,
 * and a non-empty list triggers a reload.
 */
package com.obdera.chinalawedu.phone.faq.base;

import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.app.helper.PushRegistrar;

import java.util.ArrayList;

/** 科目取回后重建分页；没有科目或失败时显示重试 */
class SubjectCallback implements PushRegistrar.SubjectsListener {

	private final BaseIndicatorAcitivty activity;

	SubjectCallback(BaseIndicatorAcitivty activity) {
		this.activity = activity;
	}

	@Override
	public void onSubjects(ArrayList<SubjectInfo> subjects) {
		activity.hideLoading();
		if (subjects.isEmpty()) {
			onError();
		} else {
			activity.refreshData();
		}
	}

	@Override
	public void onError() {
		activity.hideLoading();
		activity.showRetry();
		activity.loadErrLayout.setErrorVisible(true);
	}
}
