package com.obdera.chinalawedu.phone.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * 加载失败视图: 提示文字和重试按钮
 */
public class LoadErrLayout extends LinearLayout {

	private Button retryButton;

	public LoadErrLayout(Context context) {
		super(context);
		init(context);
	}

	public LoadErrLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		TextView text = new TextView(context);
		text.setText(R.string.user_load_err);
		addView(text);
		retryButton = new Button(context);
		retryButton.setText(R.string.user_retry);
		addView(retryButton);
	}

	/**
	 * 设置重试按钮的点击事件
	 */
	public void setRetryListener(OnClickListener listener) {
		retryButton.setOnClickListener(listener);
	}

	/**
	 * 显示/隐藏失败视图
	 */
	public void setErrorVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}
}
