/*
 * Turns the notes page forward one page through PaperUI.pageDown, passing false.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

/**
 * 讲义下一页
 */
class NextClickListener implements View.OnClickListener {
	private final PaperUI paperUI;

	NextClickListener(PaperUI paperUI) {
		this.paperUI = paperUI;
	}

	@Override
	public void onClick(View v) {
		paperUI.pageDown(false);
	}
}
