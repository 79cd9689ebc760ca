/*
 * Shows an order as a grid plus a money line, both inflated from one layout. The adapter is
 * created with a reference to this widget. setData stores the OrderInfo, asks the adapter to
 * redraw and writes the money text. buildPriceSpan turns the stored order into the price label.
 * Both setData and buildPriceSpan read orderInfo, so the label can only be built after setData has
 * received an order.
 */
package com.obdera.chinalawedu.phone.shopping.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.bean.OrderInfo;

public class OrderWidget extends LinearLayout {

	OrderInfo orderInfo;

	private GridView gridView;
	private TextView moneyText;
	/**
	 * A field initializer runs before the constructor body, so the adapter already exists when
	 * initViews attaches it to the grid.
	 */
	private BaseAdapter adapter = new OrderGridAdapter(this);
	
	@SuppressLint("NewApi")
	public OrderWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	
	public OrderWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_list_view, this, true);
		gridView = (GridView) view.findViewById(R.id.gv);
		moneyText = (TextView) view.findViewById(R.id.tv_money);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * 构建优惠价格
	 */
	final SpannableStringBuilder buildPriceSpan() {
		// When discountFlag is exactly "1", the text is the name and a comma (skipped for a blank
		// name), then the discount and "折优惠价", with its last two characters colored. For any other
		// flag, including null, the text is just "优惠价" with no color.
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		// 存在折扣的试用套餐
		if ("1".equals(orderInfo.getDiscountFlag())) {
		    // 获取套餐名称，不为空，添加
			if (!TextUtils.isEmpty(orderInfo.getName().trim())) {
	            spannable.append(orderInfo.getName()).append(",");
	        }
			// 获得折扣是几折
            spannable.append(orderInfo.getDiscount()).append("折");
            spannable.append("优惠价");
            
            // The offsets count back from the end. With discount "8" and an empty name the text is "8折优惠价", and
            // characters 3 to 4, "惠价", get the color.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e49212")), spannable.length() - 2, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
		    // 普通商品直接显示优惠价
            spannable.append("优惠价");
		}
		return spannable;
	}

	public void setData(OrderInfo order) {
		// The order is stored before notifyDataSetChanged so that the redraw reads the new order
		// rather than the previous one.
		this.orderInfo = order;
		adapter.notifyDataSetChanged();
		moneyText.setText(orderInfo.getMoney());
	}
	
}
