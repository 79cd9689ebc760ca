/*
 * When the tips request fails, shows the selected list anyway by calling showList with an empty
 * tips map, so no course shows a tip.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * 选课提示取不到: 不带提示显示已选课程
 */
class CourseTipsErrorListener implements Response.ErrorListener {

	private final HasSelectedActivity activity;

	CourseTipsErrorListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		CourseTipsResponseListener.showList(activity, new HashMap<String, String>());
	}
}
