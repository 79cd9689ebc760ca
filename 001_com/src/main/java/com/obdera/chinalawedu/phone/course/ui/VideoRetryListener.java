/*
 * Retry button on the error page. It checks connectivity with NetUtil first, so without a network
 * it only shows the no-internet string and sends no request.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;

/** 出错页的重试：有网络时重新请求 */
class VideoRetryListener implements View.OnClickListener {
	private final VideoActivity activity;

	VideoRetryListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetUtil.isNetworkAvailable(activity)) {
			activity.requestVideoList();
		} else {
			ToastUtil.show(activity, R.string.global_no_internet);
		}
	}
}
