/*
 * On any Volley error, shows a toast saying the question cannot be submitted and that the student
 * should ask from a computer instead.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.widget.ToastUtil;

/**
 * 审核提示请求失败
 */
class AuditWarningErrorListener implements Response.ErrorListener {
	private final FaqAskLandscapeActivity activity;

	AuditWarningErrorListener(FaqAskLandscapeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtil.showMessage(activity, "不能提交问题，因为临时系统错误，请在电脑端www.faq-site.example/ask/进行提问！");
	}
}
