package com.obdera.chinalawedu.phone.faq.indicator;

import android.view.View;

/** 按科目分页时的一页 */
public abstract class BaseQuestionAdapter {

	/** 这一页的视图 */
	public abstract View getView();
}
