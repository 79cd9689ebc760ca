package com.obdera.chinalawedu.phone.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * 加载中视图: 转圈和"正在加载"文字
 */
public class LoadingLayout extends LinearLayout {

	public LoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// 盖住下面的内容,加载时不能点击
		setClickable(true);
		addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.title_loading);
		addView(text);
	}

	public void showLoading() {
		setVisibility(VISIBLE);
	}

	public void hideLoading() {
		setVisibility(GONE);
	}
}
