/*
 * Builds a vertical LinearLayout that, when inflated from XML, creates one TitleBar and adds the
 * view returned by its createView as its only child. Callers then set the title, the right
 * button's text and both buttons' click handlers through getTitleBar. TitleBar takes its widgets
 * from the title_bar layout named in its LayoutInject annotation.
 */
package com.obdera.chinalawedu.phone.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.view.ActivityView;
import com.obdera.chinalawedu.phone.user.view.LayoutInject;
import com.obdera.chinalawedu.phone.user.view.ViewInject;

/**
 * ClassName: NavigationBar<br>
 * Function:公用标题栏
 */
public class NavigationBar extends LinearLayout {

	/**
	 * Created once in initView; getTitleBar returns this same instance every time.
	 */
	private TitleBar titleBar;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		titleBar = new TitleBar();
		addView(titleBar.createView(context));
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	@LayoutInject(layout = R.layout.title_bar)
	public class TitleBar extends ActivityView {
		@ViewInject(id = R.id.leftButton)
		Button leftButton;
		@ViewInject(id = R.id.rightButton)
		Button rightButton;
		@ViewInject(id = R.id.titlebarTextView)
		TextView titleText;

		@Override
		protected boolean isBackEnabled() {
			return false;
		}

		/**
		 * 设置左按钮点击事件
		 */
		public void setLeftClickListener(View.OnClickListener listener) {
			leftButton.setOnClickListener(listener);
		}

		/**
		 * 设置右按钮点击事件
		 */
		public void setRightClickListener(View.OnClickListener listener) {
			rightButton.setOnClickListener(listener);
		}
		
		/**
		 * 设置右按钮文字
		 */
		public void setRightText(CharSequence text) {
			rightButton.setText(text);
		}

		/**
		 * Overrides ActivityView's setTitle so the text goes into the titlebar TextView of the
		 * title_bar layout.
		 */
		@Override
		public void setTitle(CharSequence title) {
			titleText.setText(title);
		}

		/**
		 * Takes a string resource id rather than text, which TextView.setText(int) resolves.
		 */
		public void setTitleRes(int resId) {
			titleText.setText(resId);
		}

		public Button getLeftButton() {
			return leftButton;
		}

		public Button getRightButton() {
			return rightButton;
		}
	}

}
