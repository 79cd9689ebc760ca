package com.obdera.chinalawedu.phone.player.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.chinalawedu.phone.R;

/**
 * 播放页的讲义底色选择弹出框，各项的点击交给传入的监听（按 view id 区分）。
 */
public class ThemePopup extends PopupWindow {
	private static final int[] ITEMS = {R.id.video_backDefault, R.id.video_backSecond, R.id.video_backThrid, R.id.video_backFourth};

	public ThemePopup(Context context, View.OnClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.player_theme_popup, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Not focusable but touchable outside, over a transparent background, so an outside touch
		// closes the popup and focus stays with the page.
		setFocusable(false);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		for (int id : ITEMS) {
			getContentView().findViewById(id).setOnClickListener(listener);
		}
	}

	/** 弹出框中的一项 */
	public View findItem(int id) {
		return getContentView().findViewById(id);
	}
}
