package com.obdera.chinaacc.phone.shopping.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 选课中心的提示
 */
public class NoticeHelper {

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String message) {
		showMessage(context, message);
	}
}
