/*
 * Title bar built entirely in code: the base layout's initViews hook sets the background and adds
 * a back button on the left, a right button on the right and a marquee title in the center, all
 * vertically centered. The setters only change the text or backgrounds of those three views. Sizes
 * follow the base scale, so the title's 50-unit side margins become 75 pixels when the scale is
 * 1.5.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

public class NavigationBar extends BaseRelativeLayout {

	public NavigationBar(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void initViews(Context context) {
		this.setBackground(this.getDrawable2(R.drawable.title_bg));
		this.addBackButton(context);
		this.addRightButton(context);
		// The title is added last, so it draws above either button wherever they overlap.
		this.addTitleView(context);
	}

	/**
	 * These fields are assigned while the superclass constructor runs, so they must stay without
	 * initializers, or the views assigned in initViews would be reset to null afterwards.
	 */
	private Button rightButton;
	private TextView titleView;
	private Button backButton;

	private void addTitleView(Context context) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.leftMargin = this.scaleValue(50);
		params.rightMargin = this.scaleValue(50);

		this.titleView = new TextView(context);
		this.titleView.setFocusable(true);
		this.titleView.setFocusableInTouchMode(true);
		this.titleView.setMarqueeRepeatLimit(-1);
		// Marquee scrolling runs only on single-line text that has focus or is selected, hence the
		// focus flags; a repeat limit of -1 repeats the scroll indefinitely.
		this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setSingleLine(true);
		titleView.setTextColor(Color.WHITE);
		this.setScaledTextSize(titleView, 16);
		this.titleView.setLayoutParams(params);
		this.addView(titleView);
	}

	private void addBackButton(Context context) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		this.backButton = new Button(context);
		this.backButton.setBackground(this
				.getDrawable2(R.drawable.navigationbar_back_selector));
		this.backButton.setLayoutParams(params);
		this.addView(this.backButton);
	}

	private void addRightButton(Context context) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		this.rightButton = new Button(context);
		this.rightButton.setBackground(this
				.getDrawable2(R.drawable.titlebar_right_button));
		this.rightButton.setLayoutParams(params);
		this.addView(this.rightButton);
	}

	public void setBackText(CharSequence text) {
		this.backButton.setText(text);
	}
	
	public void setBackText(int resId) {
		this.backButton.setText(this.getString2(resId));
	}

	public void setTitle(CharSequence text) {
		titleView.setText(text);
	}
	public void setTitle(int resId) {
		titleView.setText(this.getString2(resId));
	}
	public void setLeftImage(int resId){
		backButton.setBackgroundResource(resId);
	}
	public void setRightIamge(int resId){
		rightButton.setBackgroundResource(resId);
	}
}
