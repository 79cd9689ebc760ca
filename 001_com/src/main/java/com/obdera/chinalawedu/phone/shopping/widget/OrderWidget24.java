/*
 * Shows the payment breakdown of an order: order count, order money, card balance, account
 * balance, the balance used and the amount still to pay by a third party. setData(OrderInfo)
 * converts its input with toAmount and hands it to setData(OrderAmount). That method formats the
 * figures and computes the used balance as order money minus need money through subtractPrice. It
 * then picks one of three row layouts with setMode, relying on initViews, run by each constructor,
 * to have bound every view first.
 */
package com.obdera.chinalawedu.phone.shopping.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.bean.OrderAmount;
import com.obdera.chinalawedu.phone.shopping.bean.OrderInfo;

import java.math.BigDecimal;

public class OrderWidget24 extends LinearLayout {

	private TextView orderNumText;
	private TextView orderMoneyText;
	private TextView cardBalanceText;
	private TextView accountBalanceText;
	private TextView useBalanceText;
	private TextView needMoneyText;
	private View lineView;
	private View useLayout;
	private View needLayout;
	private View needView;

	@SuppressLint("NewApi")
	public OrderWidget24(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public OrderWidget24(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public OrderWidget24(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		View view = View.inflate(getContext(), R.layout.widget_order_24, this);
		orderNumText = (TextView) view.findViewById(R.id.order_num);
		orderMoneyText = (TextView) view.findViewById(R.id.order_money);
		cardBalanceText = (TextView) view.findViewById(R.id.card_balance);
		accountBalanceText = (TextView) view.findViewById(R.id.account_balance);
		useLayout = (View) view.findViewById(R.id.rlUse);
		useBalanceText = (TextView) view.findViewById(R.id.use_balance);
		lineView = (View) view.findViewById(R.id.line);
		
		needLayout = (View) view.findViewById(R.id.rlNeed);
		needView = (View) view.findViewById(R.id.vNeed);
		needMoneyText = (TextView) view.findViewById(R.id.need_money);
		
	}

	/**
	 * @param mode
	 * <ul>
	 * <li>-1  无界面</li>
	 * <li>0  默认 大于0 需要第三方</li>
	 * <li>1  ＝0 不需要第三方支付</li>
	 * </ul>
	 */
	private void setMode(int mode) {
		// Mode -1 hides the divider, the used-balance row and needView but shows the need row.
		// Mode 0 shows all four. Mode 1 hides the need row and the divider and shows the used row,
		// leaving needView as it was. Any other value changes nothing.
		switch (mode) {
		// 使用的余额 ＝ 0
		case -1:
			lineView.setVisibility(View.GONE);
			useLayout.setVisibility(View.GONE);
			needView.setVisibility(View.GONE);
			needLayout.setVisibility(View.VISIBLE);
			break;
		// 第三方支付的金额 大于0
		case 0:
			needLayout.setVisibility(View.VISIBLE);
			needView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			useLayout.setVisibility(View.VISIBLE);
			break;
		// 第三方支付的金额＝0
		case 1:
			needLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			useLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void setData(OrderAmount order) {
		// A null order leaves every view as it was.
		if (order != null) {
			orderNumText.setText(String.valueOf(order.orderNum));
			// "%.2f" follows the default locale, so the decimal separator can differ from a
			// period.
			orderMoneyText.setText(String.format("%.2f", order.orderMoney));
			cardBalanceText.setText(String.format("%.2f",  order.cardBalance));
			accountBalanceText.setText(String.format("%.2f",  order.accountBalance));
			float use = order.needMoney;
			// ava is the part paid from balance. With orderMoney 100 and needMoney 30 it is 70, so
			// mode 0 shows 70 used and 30 to pay. With 50 and 0 it is 50, giving mode 1 with no
			// need row. With 20 and 20 it is 0, so mode -1 hides the used row and shows 20 to pay.
			float ava = subtractPrice(order.orderMoney,order.needMoney);
			// 计算使用的余额
			if (ava > 0) {
				// 第三方支付的金额=0
				if (use <= 0) {
					setMode(1);
					useBalanceText.setText(String.format("%.2f", ava));
				} else {
					setMode(0);
					useBalanceText.setText(String.format("%.2f", ava));
					needMoneyText.setText(String.format("%.2f", order.needMoney));
				}
			} else {
				setMode(-1);
			    needMoneyText.setText(String.format("%.2f", order.needMoney));
			}
		} 
	}

	public void setData(OrderInfo order) {
		setData(toAmount(order));
	}

	private OrderAmount toAmount(OrderInfo order) {
		OrderAmount amount = new OrderAmount();
		// orderNum is fixed at 0, so setData(OrderInfo) always shows an order count of 0.
		amount.orderNum = 0;
		amount.orderMoney = Float.valueOf(order.orderMoney);
		amount.needMoney = Float.valueOf(order.needMoney);
		amount.accountBalance = Float.valueOf(order.accountBalance);
		amount.cardBalance = Float.valueOf(order.cardBalance);
		return amount;
	}

	
	private float subtractPrice(float value1,float value2){
		// new BigDecimal(float) widens to the exact binary value, and the difference is rounded
		// half up to two places before going back to float. For 0.3f minus 0.1f, the exact
		// difference 0.2000000104… becomes 0.20.
		BigDecimal bd1 = new BigDecimal(value1);
		BigDecimal bd2 = new BigDecimal(value2);
		return bd1.subtract(bd2).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
