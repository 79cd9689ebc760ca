/*
 * Forwards avatar upload callbacks to PersonalInfoActivity; on success it first stores the
 * uploaded photoBitmap in infoModel and then passes the message on, so the page shows the new
 * avatar.
 */
package com.obdera.chinalawedu.phone.app.ui;

import com.obdera.frame.listener.RequestListener;

/**
 * 头像上传的进度：交给资料页；成功时资料页上的头像换成新的
 */
class PhotoUploadListener implements RequestListener<String> {

	private final PersonalInfoActivity activity;

	PhotoUploadListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestStart() {
		activity.onRequestStart();
	}

	@Override
	public void onError(String error) {
		activity.onError(error);
	}

	@Override
	public void onSuccess(String result) {
		activity.infoModel.setAvatar(activity.photoBitmap);
		activity.onSuccess(result);
	}
}
