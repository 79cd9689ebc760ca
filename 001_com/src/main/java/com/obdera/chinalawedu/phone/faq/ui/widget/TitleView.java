/*
 * Inflates the title bar and holds its left button, title text and right button. The right button
 * becomes visible only through setRightButtonText or setRightText. reset returns the bar to an
 * empty title with only the left button showing.
 */
package com.obdera.chinalawedu.phone.faq.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * 答疑界面的标题栏：左按钮（返回）、标题、右按钮（设了文字才显示）
 */
public class TitleView {
	private final View view;
	private final Button leftButton;
	private final TextView titleText;
	private final Button rightButton;

	public TitleView(Activity activity) {
		// Inflated without a parent, so the caller adds getView() to its own container.
		view = LayoutInflater.from(activity).inflate(R.layout.faq_title_bar, null);
		// 没有父布局时 XML 里的 48dp 高度不生效（成了 wrap_content，标题栏会占满整页），这里补上
		view.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(48 * activity.getResources().getDisplayMetrics().density)));
		leftButton = (Button) view.findViewById(R.id.faq_title_left);
		titleText = (TextView) view.findViewById(R.id.faq_title_text);
		rightButton = (Button) view.findViewById(R.id.faq_title_right);
	}

	public View getView() {
		return view;
	}

	/** 左右两个按钮共用一个监听，按 id 区分 */
	public void setClickListener(View.OnClickListener listener) {
		// Both buttons report to the same listener, which checks the clicked view's id.
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void showLeftButton() {
		leftButton.setVisibility(View.VISIBLE);
	}

	public void hideRightButton() {
		rightButton.setVisibility(View.GONE);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
		rightButton.setVisibility(View.VISIBLE);
	}

	/** 回到初始状态：标题清空，显示返回键，隐藏右键 */
	public void reset() {
		titleText.setText("");
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
	}

	/** 同 setRightButtonText */
	public void setRightText(String text) {
		// Delegates, so this call also makes the right button visible.
		setRightButtonText(text);
	}

	public void setLeftButtonText(String text) {
		// Setting the text also makes the left button visible.
		leftButton.setText(text);
		leftButton.setVisibility(View.VISIBLE);
	}

	public View getLeftButton() {
		return leftButton;
	}

	public View getRightButton() {
		return rightButton;
	}

	/** 标题文字 */
	public TextView getTitleView() {
		return titleText;
	}
}
