/*
 * One-time feature guide: covers the activity's content with a tinted layer showing a hint image.
 * The first tap removes the layer and records prefKey in Preference, and any later call with the
 * same key returns at once.
 */
package com.obdera.chinalawedu.phone.app.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.config.Preference;

/**
 * 功能引导：第一次进入某个界面时在界面上盖一层半透明的提示图，点击后消失，以后不再显示。
 * 是否已看过按 prefKey 记在 Preference 里。
 */
public class GuideUtil {

	/**
	 * @param drawableRes 提示图
	 * @param prefKey     记录"已显示过"的键
	 * @param paddingPx   提示图距界面顶部的距离（像素）
	 */
	public static void showGuide(final Activity activity, int drawableRes,
			final String prefKey, int paddingPx) {
		// A guide already seen under this key is never shown again.
		if (Preference.getInstance().readBoolean(prefKey, false)) {
			return;
		}
		final ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		// Without a content root nothing is shown and nothing is recorded, so a later call can
		// still show the guide.
		if (root == null) {
			return;
		}
		// The layer has a click listener, so it takes every tap and the views underneath receive
		// none until it is removed.
		final FrameLayout mask = new FrameLayout(activity);
		mask.setBackgroundColor(activity.getResources().getColor(R.color.tabs_guide_mask));
		mask.setPadding(0, paddingPx, 0, 0);
		ImageView image = new ImageView(activity);
		image.setImageResource(drawableRes);
		mask.addView(image, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.TOP));
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				root.removeView(mask);
				// The flag is written only on tap, so leaving the screen without tapping shows the
				// guide again next time.
				Preference.getInstance().writeBoolean(prefKey, true);
			}
		});
		// Added as the last child of the content root, so it is drawn above everything already
		// there.
		root.addView(mask, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
