/*
 * Configures the shared error-or-store question screen for favourited questions, supplying the
 * title, query type "1" and an ErrorExamAdapter built with that same "1".
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.exam.adapter.ErrorExamAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.BaseQuestionAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.frame.util.StringUtil;

/**
 * 我的收藏题
 */
public class StoreExamActivity extends BaseErrorOrStoreActivity {

	@Override
	protected String getTitleText() {
		return "我的收藏题";
	}

	@Override
	protected String getQueryType() {
		return "1";
	}

	@Override
	protected BaseQuestionAdapter createIndicator(Context context, CourseIndicatorItem indicatorView) {
		return new ErrorExamAdapter(context, indicatorView, "1");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 369)
			refreshData();
		else if (resultCode == 365)
			indicator.refresh();
		if (data != null) {
			String flushCache = data.getStringExtra("flush");
			if (!StringUtil.isEmpty(flushCache)&&"flush".equals(flushCache)) {
				indicator.refresh();
			}
		}
	}
}
