/*
 * Speed choice popup for the player page. It inflates its layout at wrap-content size and hands
 * clicks on every speed item to one caller-supplied listener, which tells them apart by view id.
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
 * 播放页的倍速选择弹出框，各项的点击交给传入的监听（按 view id 区分）。
 */
public class SpeedPopup extends PopupWindow {
	/**
	 * Each id here must exist in player_speed_popup; otherwise findViewById returns null and
	 * setOnClickListener throws inside the constructor.
	 */
	private static final int[] ITEMS = {R.id.player_speed_10, R.id.player_speed_12, R.id.player_speed_15, R.id.player_speed_18};

	public SpeedPopup(Context context, View.OnClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.player_speed_popup, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(false);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		for (int id : ITEMS) {
			getContentView().findViewById(id).setOnClickListener(listener);
		}
	}
}
