/*
 * Toggles the notes page's previous and next buttons together, as a Runnable posted from the
 * JavaScript click callback so it runs on the main thread.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.chinalawedu.phone.R;

/**
 * 在讲义上点一下（页面调用 js.clickOnAndroid）：显示或隐藏讲义的上一页/下一页按钮，在主线程上运行
 */
class ClickRunnable implements Runnable {
	private final JavaScriptInterface jsInterface;

	ClickRunnable(JavaScriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public void run() {
		View prev = jsInterface.paperUI.activity.findViewById(R.id.button_prev);
		View next = jsInterface.paperUI.activity.findViewById(R.id.button_next);
		// Both buttons take the state opposite to the previous button's current one, so they end
		// up in step; GONE also frees their space.
		int visibility = prev.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		prev.setVisibility(visibility);
		next.setVisibility(visibility);
	}
}
