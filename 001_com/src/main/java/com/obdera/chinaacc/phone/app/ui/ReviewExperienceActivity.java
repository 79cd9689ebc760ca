/*
 * Lists review-experience entries for the current course as indicator tabs. loadData first asks
 * CourseDataService to fetch the course's experiences, and only in that request's callback passes
 * control to the base class's loading. loadIndicators rebuilds the tab list from the locally
 * stored copy. A result returned from a launched screen can move the pager to a chosen tab.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdera.chinaacc.phone.app.session.AppSession;
import com.obdera.chinaacc.phone.course.data.CourseDataService;
import com.obdera.chinaacc.phone.course.entity.Experience;
import com.obdera.chinaacc.phone.faq.base.BaseIndicatorAcitivty;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorAdapter;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorItem;

import java.util.List;

public class ReviewExperienceActivity extends BaseIndicatorAcitivty {
	/**
	 * 复习经验列表
	 */
	private List<Experience> experienceList;

	@Override
	protected String getTitleText() {
		return "复习经验";
	}

	@Override
	protected IndicatorAdapter createAdapter(Context p, IndicatorItem inditor) {
		return new com.obdera.chinaacc.phone.app.adapter.ExperienceIndicatorAdapter(p, inditor);
	}

	/** 先从服务器取这门课的复习经验存进本地，再列出标签（取不到时列本地原有的） */
	@Override
	protected void loadData() {
		CourseDataService.requestExperiences(AppSession.getCourseId(), new Runnable() {
			@Override
			public void run() {
				ReviewExperienceActivity.super.loadData();
			}
		});
	}

	@Override
	protected void loadIndicators() {
		// The list is cleared first so a reload rebuilds the tabs instead of appending duplicates;
		// a null or empty list hides the indicator and shows the empty view.
		indicators.clear();
		experienceList = CourseDataService.getExperiences(AppSession.getCourseId());
		if (experienceList != null && !experienceList.isEmpty()) {
			IndicatorItem indicator;
			for (Experience tmp : experienceList) {		
				indicator = new IndicatorItem();
				indicator.setId(tmp.getId());
				indicator.setTitle(tmp.getTitle());
				indicators.add(indicator);
			}
		} else {
			hideIndicator();
			showEmptyView();
		}
		Log.v(TAG, String.format("publicObjects size is %d.",  indicators == null ? 0 : indicators.size()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 with data moves the pager, to the "position" extra (0 if it is
		// missing); super still runs for every result.
		if (2 == resultCode && data != null) {
			int type = data.getIntExtra("position", 0);
			if (indicatorPager != null) {
				indicatorPager.setCurrentItem(type);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
