/*
 * Shows a short toast centred on the screen instead of at its default position.
 */
package com.obdera.chinalawedu.phone.faq.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 屏幕中间的简短提示（如播放页锁屏时的“已锁屏”）
 */
public class TipToast {

	public static void show(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
