/*
 * Looks only at the body's first line; a null body is ignored, and only an exact "true" brings up
 * the ask-from-a-computer toast.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import com.android.volley.Response;
import com.obdera.frame.widget.ToastUtil;

/**
 * 审核提示的应答：第一行为 "true" 时提示学员到电脑端提问
 */
class AuditWarningSuccessListener implements Response.Listener<String> {
	private final FaqAskLandscapeActivity activity;

	AuditWarningSuccessListener(FaqAskLandscapeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		if (response == null) {
			return;
		}
		// A split limit of 2 stops at the first line break, trim drops trailing spaces, and a body
		// without a break is taken whole.
		String firstLine = response.split("\r?\n", 2)[0].trim();
		if ("true".equals(firstLine)) {
			ToastUtil.showMessage(activity,
					"您有问题提问没有提交，为了方便教师快速阅读您的问题，请登录www.faq-site.example，在电脑端进行提问！");
		}
	}
}
