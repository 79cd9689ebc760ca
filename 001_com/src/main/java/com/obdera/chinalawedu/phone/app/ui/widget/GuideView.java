/*
 * One page of the intro pager, inflated from guide_page, with a central image, a row of page dots
 * that setPoint rebuilds, and an enter button. The button appears only after setButton makes it
 * visible.
 */
package com.obdera.chinalawedu.phone.app.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdera.chinalawedu.phone.R;

/**
 * 引导页的一页：中间图片、页码圆点和（最后一页的）进入按钮
 */
public class GuideView extends LinearLayout {

	/**
	 * setPoint always draws this many dots, whatever index it gets.
	 */
	private static final int PAGE_COUNT = 4;

	private final ImageView middle;
	private final LinearLayout points;
	private final Button button;

	public GuideView(Activity activity) {
		super(activity);
		inflate(activity, R.layout.guide_page, this);
		middle = (ImageView) findViewById(R.id.guide_middle);
		points = (LinearLayout) findViewById(R.id.guide_points);
		button = (Button) findViewById(R.id.guide_button);
	}

	public void setMiddleView(int drawable) {
		middle.setImageResource(drawable);
	}

	/** 画出所有圆点，第index个用selected图 */
	public void setPoint(int index, int selected) {
		// Dots are rebuilt from scratch so repeated calls never pile up extra dots; an index
		// outside 0 to 3 leaves every dot in the normal image.
		points.removeAllViews();
		for (int i = 0; i < PAGE_COUNT; i++) {
			ImageView point = new ImageView(getContext());
			point.setImageResource(i == index ? selected : R.drawable.point_normal);
			point.setPadding(8, 0, 8, 0);
			points.addView(point);
		}
	}

	public void setButton(int background) {
		button.setBackgroundResource(background);
		// Only pages given a background through this call show the button.
		button.setVisibility(View.VISIBLE);
	}

	public void setButtonListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
}
