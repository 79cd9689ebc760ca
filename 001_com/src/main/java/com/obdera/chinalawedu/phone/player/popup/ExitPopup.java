/*
 * Exit confirmation popup for the player page. It inflates its layout at wrap-content size and
 * sends clicks on the confirm and cancel items to one caller-supplied listener, which tells them
 * apart by view id.
 */
package com.obdera.chinalawedu.phone.player.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.chinalawedu.phone.R;

/**
 * 播放页的退出确认：退出播放或继续播放弹出框，各项的点击交给传入的监听（按 view id 区分）。
 */
public class ExitPopup extends PopupWindow {
	private static final int[] ITEMS = {R.id.player_exit_confirm, R.id.player_exit_cancel};

	public ExitPopup(Context context, View.OnClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.player_exit_popup, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Not focusable but touchable outside, with a transparent background set, so a touch
		// outside dismisses the popup without taking focus from the page.
		setFocusable(false);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		for (int id : ITEMS) {
			getContentView().findViewById(id).setOnClickListener(listener);
		}
	}
}
