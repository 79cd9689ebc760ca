/*
 * Binds the customer-service layout through ActivityView's injection. It exposes setters for the
 * message-count badge and for one click listener shared by four views. Every method uses the
 * injected fields or view, so createView must have run first.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * “我班助教”的界面：两个客服电话、留言咨询（右边是新留言数的圆标）
 */
@LayoutInject(layout = R.layout.user_customer_layout)
public class CustomerView extends ActivityView {

	@ViewInject(id = R.id.customer_msg_circle)
	Circle circle;
	@ViewInject(id = R.id.customer_msg_count)
	TextView countView;

	/**
	 * Each of these ids must exist in the layout, or findViewById returns null and
	 * setOnClickListener throws; leftButton is included because isBackEnabled returns false and
	 * leaves it unwired.
	 */
	private static final int[] CLICKABLE = { R.id.leftButton, R.id.phone_layout1, R.id.phone_layout2, R.id.msg_detail };

	/** 返回键交给页面的 onClick */
	@Override
	protected boolean isBackEnabled() {
		return false;
	}

	public void setCircleColor(int color) {
		circle.setBackgroundColor(color);
	}

	/** 空串时不显示圆标 */
	public void setMsgCount(String count) {
		countView.setText(count);
		// The count text and the circle are shown or hidden together, e.g. "3" shows both, while
		// null or "" hides both.
		int visibility = count == null || count.length() == 0 ? View.GONE : View.VISIBLE;
		countView.setVisibility(visibility);
		circle.setVisibility(visibility);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		for (int id : CLICKABLE) {
			view.findViewById(id).setOnClickListener(listener);
		}
	}
}
