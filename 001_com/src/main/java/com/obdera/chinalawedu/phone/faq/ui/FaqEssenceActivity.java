/*
 * Supplies one variant of the indicator screen: it builds an EssenceIndicator for the subject item
 * that the base activity passes to createIndicator, and it gives the screen a fixed title.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.content.Context;

import com.obdera.chinalawedu.phone.faq.base.BaseIndicatorAcitivty;
import com.obdera.chinalawedu.phone.faq.indicator.BaseQuestionAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.faq.page.EssenceIndicator;

public class FaqEssenceActivity extends BaseIndicatorAcitivty {

	@Override
	protected BaseQuestionAdapter createIndicator(Context context,
			CourseIndicatorItem subject) {
		return new EssenceIndicator(context, subject);
	}

	@Override
	protected String getTitleText() {
		return "答疑精华";
	}

}
