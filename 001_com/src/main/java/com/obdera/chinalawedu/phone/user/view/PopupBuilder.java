/*
 * Builds a centered, short-duration toast with an icon and one line of text. setImage and setText
 * store resource ids and return the builder for chaining, and each call to show inflates a fresh
 * layout.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;

/**
 * 屏幕中间弹出的一条提示：一个图标和一行字，过一会儿自己消失
 */
public class PopupBuilder {
	private final Activity activity;
	private int imageRes;
	private int textRes;

	public PopupBuilder(Activity activity) {
		this.activity = activity;
	}

	public PopupBuilder setImage(int imageRes) {
		this.imageRes = imageRes;
		return this;
	}

	public PopupBuilder setText(int textRes) {
		this.textRes = textRes;
		return this;
	}

	/**
	 * setText must have been given a string resource before show is called, because the stored id
	 * is resolved as a resource when the text is set.
	 */
	public void show() {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_tip, null);
		ImageView image = (ImageView) view.findViewById(R.id.popup_image);
		// An image id of 0 means none was set, so the icon view is hidden instead of being left
		// blank.
		if (imageRes != 0) {
			image.setImageResource(imageRes);
		} else {
			image.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.popup_text)).setText(textRes);
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
