/*
 * Receives the notes-load result and logs it. The toast saying the lecture has no notes appears
 * only on failure, and only when the full video is not showing.
 */
package com.obdera.chinalawedu.phone.player;

import com.obdera.classroom.cdelplayer.paper.BasePaperListener;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtil;

/**
 * 讲义加载的结果：音频（讲义模式）没有讲义时提示
 */
class PlayPaperListener implements BasePaperListener {
	private final PlayController controller;

	PlayPaperListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onPaperLoaded(boolean success) {
		Logger.info(controller.logTag, "讲义加载" + (success ? "成功" : "失败"));
		if (!success && !controller.isFullVideo()) {
			ToastUtil.showMessage(controller, "本讲暂无讲义");
		}
	}
}
