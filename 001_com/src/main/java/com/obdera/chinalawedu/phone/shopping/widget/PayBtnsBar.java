/*
 * Bar of payment buttons inflated from one layout. Each constructor runs initViews, which binds
 * the account button, the other-pay view and the ali, union, card and wx buttons, then shows only
 * the account button. showAccountPay and showOtherPay switch between the account button and the
 * other-pay view, keeping exactly one visible and the other gone. The listener setters only
 * forward to the bound buttons, so they work once construction has finished.
 */
package com.obdera.chinalawedu.phone.shopping.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.config.ConfigManager;

public class PayBtnsBar extends LinearLayout {

	public Button accountPayBtn;
	private View otherPayBtn;
	
	public View aliPayBtn;
	public View unionPayBtn;
	public View cardPayBtn;
	public View wxPayBtn;
	
	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.shop_zhifu_btn_bar, this, true);
		accountPayBtn = (Button) view.findViewById(R.id.account_pay);
		otherPayBtn = view.findViewById(R.id.other_pay);
		aliPayBtn = view.findViewById(R.id.btn_ali_pay);
		unionPayBtn = view.findViewById(R.id.btn_union_pay);
		cardPayBtn = view.findViewById(R.id.btn_card_pay);
		wxPayBtn = view.findViewById(R.id.btn_wx_pay);
		
		// A missing or different "domain" property also takes this branch, because equals is
		// called on the literal and returns false for null. Only that exact domain keeps the
		// layout's own background on wxPayBtn.
		if(!"@school.example".equals(ConfigManager.getInstance().getProperties().get("domain"))){
			wxPayBtn.setBackgroundResource(R.drawable.payment_icon_normal_wx_law_no);
		}
		
		// 默认显示账户支付
		accountPayBtn.setVisibility(View.VISIBLE);
		otherPayBtn.setVisibility(View.GONE);
	}
	
	public void showAccountPay() {
		accountPayBtn.setVisibility(View.VISIBLE);
		otherPayBtn.setVisibility(View.GONE);
	}
	
	public void showOtherPay() {
		accountPayBtn.setVisibility(View.GONE);
		otherPayBtn.setVisibility(View.VISIBLE);
	}
	
 	public void setAccountPayListener(OnClickListener l) {
 		accountPayBtn.setOnClickListener(l);
 	}
 	
 	public void setAliPayListener(OnClickListener l) {
 		aliPayBtn.setOnClickListener(l);
 	}

 	public void setUnionPayListener(OnClickListener l) {
 		unionPayBtn.setOnClickListener(l);
 	}
 	
 	public void setCardPayListener(OnClickListener l) {
 		cardPayBtn.setOnClickListener(l);
 	}
 	public void setWXPayListener(OnClickListener l){
 		wxPayBtn.setOnClickListener(l);
 	}
	@SuppressLint("NewApi")
	public PayBtnsBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	public PayBtnsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public PayBtnsBar(Context context) {
		super(context);
		initViews();
	}
	
}
