/*
 * Shares a plain-text message through the system chooser. The message is built from the app's
 * label plus the current activity title when one is set.
 */
package com.obdera.chinalawedu.phone.app.ui.widget;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：交给系统的分享选择（分享 SDK 没有随程序提供）
 */
public class ShareBoardView {

	public static void show(Activity activity) {
		CharSequence title = activity.getTitle();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// A null title leaves out both the colon and the title.
		send.putExtra(Intent.EXTRA_TEXT, "我在" + activity.getApplicationInfo().loadLabel(activity.getPackageManager())
				+ "做题" + (title == null ? "" : "：" + title));
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}
}
