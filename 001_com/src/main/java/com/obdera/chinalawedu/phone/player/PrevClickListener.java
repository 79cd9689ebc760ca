/*
 * Turns the notes page back one page through PaperUI.pageUp, passing false.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

/**
 * 讲义上一页
 */
class PrevClickListener implements View.OnClickListener {
	private final PaperUI paperUI;

	PrevClickListener(PaperUI paperUI) {
		this.paperUI = paperUI;
	}

	@Override
	public void onClick(View v) {
		paperUI.pageUp(false);
	}
}
