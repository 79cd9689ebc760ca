/*
 * Builds a button drawable that switches image when pressed.
 */
package com.obdera.chinalawedu.phone.app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 按钮图片的小工具
 */
public class DrawableUtils {

	/** 按下时显示 pressed，其它时候 normal */
	public static Drawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// States are matched in the order added and an empty set matches every state, so the
		// normal image has to be added after the pressed one.
		drawable.addState(new int[] {}, normal);
		return drawable;
	}
}
