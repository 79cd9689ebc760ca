/*
 * Validates the feedback form and starts the upload. The trimmed message and contact are stored on
 * the activity, then checked in this order: empty message, badly formed contact, no network. The
 * button is disabled and the upload begins only if all three checks pass.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.lib.analysis.Feedback;

/**
 * 提交反馈：内容不能为空，填了联系方式时要是 5 到 10 位、不以 0 开头的数字（QQ 号）；
 * 然后由 Feedback 发给统计服务器，结果回到 FeedbackHandler
 */
class FeedbackSubmitListener implements View.OnClickListener {
	private final FeedbackActivity activity;

	FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.feedbackMessage = activity.messageEdit.getText().toString().trim();
		activity.phone = activity.phoneEdit.getText().toString().trim();
		if (!StringUtil.isNotEmpty(activity.feedbackMessage)) {
			activity.showPopup(R.drawable.setting_popup_warn, R.string.feedback_empty);
		} else if (StringUtil.isNotEmpty(activity.phone) && !activity.isValidPhone(activity.phone)) {
			activity.showPopup(R.drawable.setting_popup_warn, R.string.feedback_phone_error);
		} else if (!NetUtil.isNetworkAvailable(activity)) {
			activity.showPopup(R.drawable.setting_popup_warn, R.string.global_no_internet);
		} else {
			// Disabled to block repeat submissions while the upload runs; FeedbackHandler enables
			// it again on failure.
			v.setEnabled(false);
			new Feedback(activity, new FeedbackHandler(activity, v)).upload(activity.phone, activity.feedbackMessage);
		}
	}
}
