/*
 * Adapter for a topic's course list: each row shows name and price and a button that adds the
 * course to the shared ShopCart or removes it, then rebinds the list and tells the optional
 * ItemListener that the count changed. Bought courses get a disabled button with no click handler.
 */
package com.obdera.chinalawedu.phone.shopping.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.cart.ShopCart;
import com.obdera.chinalawedu.phone.shopping.entity.ShopCourse;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/**
 * 专题课程列表: 名称、价格和加入/移除购物车的按钮;已购买的课程不能再加入
 */
public class ShopCourseAdapter extends ItemsAdapter<ShopCourse> {

	public interface ItemListener {
		void onCountChanged();
	}

	private final Activity activity;
	private final ShopCart cart;
	private ItemListener itemListener;

	public ShopCourseAdapter(Activity activity, List<ShopCourse> courses, ShopCart cart) {
		super(courses);
		this.activity = activity;
		this.cart = cart;
	}

	public void setItemListener(ItemListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.shop_course_item, parent, false);
		final ShopCourse course = getItem(position);
		((TextView) view.findViewById(R.id.shop_course_name)).setText(course.getCourseName());
		((TextView) view.findViewById(R.id.shop_course_price))
				.setText(activity.getString(R.string.shopping_course_price, String.format("%.2f", course.getPrice())));
		Button button = (Button) view.findViewById(R.id.shop_course_add);
		if (course.isBought()) {
			button.setText(R.string.shopping_course_bought);
			button.setEnabled(false);
			// Clearing the listener matters because rows are recycled: a view last bound to an
			// unbought course would otherwise keep its add or remove handler.
			button.setOnClickListener(null);
			return view;
		}
		// Read at bind time; the click handler acts on this snapshot, and notifyDataSetChanged()
		// rebinds the row so the label and the snapshot follow the new cart state.
		final boolean inCart = cart.contains(course);
		// Re-enabled because a recycled view may come from a bought row, where it was disabled.
		button.setEnabled(true);
		button.setText(inCart ? R.string.shop_remove : R.string.shop_add);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inCart) {
					cart.remove(course);
				} else {
					cart.add(course);
				}
				notifyDataSetChanged();
				// The listener is optional; adding and removing work without one.
				if (itemListener != null) {
					itemListener.onCountChanged();
				}
			}
		});
		return view;
	}
}
