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
		view = LayoutInflater.from(activity).inflate(R.layout.faq_title_bar, null);
		leftButton = (Button) view.findViewById(R.id.faq_title_left);
		titleText = (TextView) view.findViewById(R.id.faq_title_text);
		rightButton = (Button) view.findViewById(R.id.faq_title_right);
	}

	public View getView() {
		return view;
	}

	/** 左右两个按钮共用一个监听，按 id 区分 */
	public void setClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
		rightButton.setVisibility(View.VISIBLE);
	}
}
