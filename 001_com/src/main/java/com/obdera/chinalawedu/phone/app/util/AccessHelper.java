/*
 * Shows a one-button dialog saying the course must be bought before the content can be used. When
 * finish is true, pressing OK also closes the current activity.
 */
package com.obdera.chinalawedu.phone.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obdera.chinalawedu.phone.R;

/**
 * 没有权限时的提示：未购买课程的视频不能下载、播放。
 */
public class AccessHelper {
	private final Activity activity;

	public AccessHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 提示需登录并购买课程。
	 *
	 * @param finish 关掉提示时是否同时关闭页面
	 */
	public void showNoPermission(final boolean finish) {
		new AlertDialog.Builder(activity).setMessage(R.string.course_not_buy_course_faq_download_exam)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only the OK button closes the page; cancelling the dialog with Back
						// leaves the page open.
						if (finish) {
							activity.finish();
						}
					}
				}).show();
	}
}
