/*
 * Volley error callback for the unfavorite request in practice. It shows the no-internet toast
 * unless the activity is finishing, and leaves the question in the list.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.widget.ToastUtil;

/**
 * 取消收藏失败（网络）
 */
class DeleteFavoriteErrorListener implements Response.ErrorListener {
	private final ErrorOrStoreActivity activity;

	DeleteFavoriteErrorListener(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (!activity.isFinishing()) {
			ToastUtil.show(activity, R.string.global_no_internet);
		}
	}
}
