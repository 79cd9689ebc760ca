/*
 * Pauses playback, then asks the controller to show the note overlay. The video stays still while
 * the note is written.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

/**
 * 笔记按钮：暂停并打开笔记层
 */
class NoteClickListener implements View.OnClickListener {
	private final PlayController controller;

	NoteClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.pausePlayback();
		controller.showNoteView();
	}
}
