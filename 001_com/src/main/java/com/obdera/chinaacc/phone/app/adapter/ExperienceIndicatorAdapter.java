/*
 * Builds the page for one indicator item by loading the experience whose id matches the item's id
 * from the local table, and shows its content as padded, scrollable text.
 */
package com.obdera.chinaacc.phone.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.chinaacc.phone.course.data.CourseDataService;
import com.obdera.chinaacc.phone.course.entity.Experience;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorAdapter;
import com.obdera.chinaacc.phone.faq.indicator.IndicatorItem;

/**
 * 复习经验的一页：正文
 */
public class ExperienceIndicatorAdapter extends IndicatorAdapter {

	public ExperienceIndicatorAdapter(Context context, IndicatorItem item) {
		super(context, item);
	}

	@Override
	public View getView() {
		// Reads the database on every call. A missing row gives an empty page instead of an error.
		Experience e = CourseDataService.getExperience(item.getId());
		TextView text = new TextView(context);
		// Padding is given in pixels, not dp.
		text.setPadding(24, 24, 24, 24);
		text.setText(e == null ? "" : e.getContent());
		ScrollView page = new ScrollView(context);
		page.addView(text);
		return page;
	}
}
