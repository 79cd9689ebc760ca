/*
 * Grid adapter for the order widget that reads the widget's orderInfo on every call. There are no
 * cells while orderInfo is null; otherwise cell 0 holds the price explanation and cell 1 holds the
 * order amount.
 */
package com.obdera.chinalawedu.phone.shopping.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 订单表格: 优惠说明和订单金额两格(订单为空时没有格子)
 */
class OrderGridAdapter extends BaseAdapter {

	private final OrderWidget widget;

	OrderGridAdapter(OrderWidget widget) {
		this.widget = widget;
	}

	@Override
	public int getCount() {
		return widget.orderInfo == null ? 0 : 2;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? widget.buildPriceSpan() : widget.orderInfo.getMoney();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
		// Both cell values are set as CharSequence text, reusing the given TextView when there is
		// one.
		view.setText((CharSequence) getItem(position));
		return view;
	}
}
