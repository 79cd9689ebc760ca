/*
 * Keeps the Activity given at construction in a final package-visible field, readable by classes
 * in this package.
 */
package com.obdera.chinalawedu.phone.user.util;

import android.app.Activity;

/**
 * 注入式页面（BaseInjectActivity）的界面辅助，继承类可直接使用；记着所在的页面
 */
public class ActivityPresenter {

	final Activity activity;

	public ActivityPresenter(Activity activity) {
		this.activity = activity;
	}
}
