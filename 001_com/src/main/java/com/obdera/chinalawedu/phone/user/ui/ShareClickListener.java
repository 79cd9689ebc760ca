/*
 * Shares only the news title as plain text, with no link or body attached. The system chooser lets
 * the user pick the target app each time.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.Intent;
import android.view.View;

/** 分享资讯：交给系统的分享（标题） */
class ShareClickListener implements View.OnClickListener {
	private final InfoDetailActivity activity;

	ShareClickListener(InfoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, activity.newsItem.getTitle());
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}
