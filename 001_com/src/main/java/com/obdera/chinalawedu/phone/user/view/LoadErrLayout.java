/*
 * A vertical, centred, clickable LinearLayout built in code with two children: the message
 * TextView at index 0 and the retry Button after it. Every setter either changes the whole
 * layout's visibility, reaches the message through getChildAt(0) or reaches the button through
 * retryButton. The many same-purpose methods all end in setRetryListener, setErrorVisible or
 * showRetryButton. The button holds a single click listener, so whichever retry method is called
 * last wins.
 */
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

	/**
	 * The text is added first, so getChildAt(0) is the TextView; adding any view ahead of it would
	 * break the casts in the message setters.
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Being clickable, the layout consumes taps on itself instead of passing them to views
		// behind it.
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
	/** 同 setErrorVisible */
	public void showError(boolean visible) {
		setErrorVisible(visible);
	}

	public void setErrorVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden layout takes no space.
		setVisibility(visible ? VISIBLE : GONE);
	}

	/** 重试按钮的回调(选课中心) */
	public interface OnLoadErrListener {
		void onListenerRetry();
	}

	/** 同 setRetryListener */
	public void setOnRetryListener(OnClickListener listener) {
		setRetryListener(listener);
	}

	public void setOnLoadErrListener(final OnLoadErrListener listener) {
		setRetryListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// The listener is used only when the button is tapped, so a null listener fails at
				// tap time.
				listener.onListenerRetry();
			}
		});
	}

	/** 同 setRetryListener */
	public void setRetryClickListener(OnClickListener listener) {
		setRetryListener(listener);
	}

	/** 同 setErrorVisible */
	public void showErrView(boolean visible) {
		setErrorVisible(visible);
	}

	/** 重试按钮上方的图片 */
	public void setRetryImage(int resId) {
		// The drawable goes above the button text; 0 for the other sides means no drawable there.
		retryButton.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	/** 重试按钮文字的颜色（颜色状态列表资源） */
	public void setRetryTextColorSelector(int colorRes) {
		// A colour state list lets the text colour follow the button's pressed and enabled states.
		retryButton.setTextColor(getResources().getColorStateList(colorRes));
	}

	public void setRetryText(String text) {
		retryButton.setText(text);
	}

	/** 同 showRetryButton */
	public void setRetryVisible(boolean visible) {
		showRetryButton(visible);
	}

	public void showRetryButton(boolean show) {
		// Hides only the button; the message stays visible.
		retryButton.setVisibility(show ? VISIBLE : GONE);
	}

	/** 提示文字上方的图片 */
	public void setLoadImage(int resId) {
		((TextView) getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	/**
	 * Depends on child 0 being the TextView added in init.
	 */
	public void setErrText(int resId) {
		((TextView) getChildAt(0)).setText(resId);
	}

	public void setErrText(String text) {
		((TextView) getChildAt(0)).setText(text);
	}

	/** 重试 */
	public interface OnRetryLoadListener {
		void onRetry();
	}

	/**
	 * This overload of setOnRetryListener is picked by parameter type, so a bare null argument
	 * would not compile without a cast.
	 */
	public void setOnRetryListener(final OnRetryLoadListener listener) {
		setRetryListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				listener.onRetry();
			}
		});
	}

	/** 同 setErrorVisible */
	public void showLayout(boolean visible) {
		setErrorVisible(visible);
	}

	/** 同 setErrorVisible */
	public void setErrVisible(boolean visible) {
		setErrorVisible(visible);
	}

	/** 同 setErrorVisible */
	public void showErr(boolean visible) {
		setErrorVisible(visible);
	}

	/** 同 showRetryButton */
	public void showRetry(boolean show) {
		showRetryButton(show);
	}

	public void setRetryText(int resId) {
		retryButton.setText(resId);
	}
}
