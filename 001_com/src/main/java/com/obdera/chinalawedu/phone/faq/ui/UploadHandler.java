/*
 * Receives the send result from FaqDataLoader and dismisses the progress dialog before any toast.
 * Success shows a toast and closes the activity with a slide-down exit. A server rejection also
 * runs checkAuditWarning on the question text.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.ui.widget.FaqDataLoader;
import com.obdera.frame.widget.ToastUtil;

/**
 * 听课提问的发送结果（what 取 FaqDataLoader 的 SEND_*）
 */
class UploadHandler extends Handler {
	private final FaqAskLandscapeActivity activity;

	UploadHandler(FaqAskLandscapeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgressDialog();
		switch (msg.what) {
		case FaqDataLoader.SEND_SUCCESS:
			ToastUtil.showMessage(activity, "提问成功，请等待老师解答");
			activity.finish();
			activity.overridePendingTransition(0, R.anim.activity_down_out);
			break;
		case FaqDataLoader.SEND_FAILED:
			// 服务器拒收时问一下是否要提示学员到电脑端提问
			String reason = (String) msg.obj;
			// An empty reason, which is what a reply that is not JSON gives, falls back to the
			// generic failure text.
			ToastUtil.showMessage(activity, TextUtils.isEmpty(reason) ? "发送失败" : reason);
			activity.checkAuditWarning(activity.question.getContent());
			break;
		case FaqDataLoader.SEND_NETWORK_ERROR:
			ToastUtil.showMessage(activity, "发送失败，请检查网络");
			break;
		case FaqDataLoader.SEND_IMAGE_FAILED:
			ToastUtil.showMessage(activity, "发送图片失败,请重新选择图片");
			break;
		}
	}
}
