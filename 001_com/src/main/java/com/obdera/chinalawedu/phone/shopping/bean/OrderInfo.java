/*
 * Holds order details parsed from the server reply, with the amounts kept as text. getMoney and
 * getPrice return orderMoney and needMoney under other names.
 */
package com.obdera.chinalawedu.phone.shopping.bean;

/**
 * 订单信息(服务器计算): 金额都是 "0.00" 形式的文字
 */
public class OrderInfo {

	/** 订单号 */
	public String orderNo;
	/** 订单金额 */
	public String orderMoney;
	/** 用余额和学习卡后还需第三方支付的金额 */
	public String needMoney;
	/**
	 * Account and card balances as text, filled in by OrderParser from the reply's required
	 * fields.
	 */
	public String accountBalance;
	public String cardBalance;
	/** 套餐名称、折扣("8" 即 8 折)、是否有折扣("1") */
	private String name;
	private String discount;
	private String discountFlag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscountFlag() {
		return discountFlag;
	}

	public void setDiscountFlag(String discountFlag) {
		this.discountFlag = discountFlag;
	}

	/** 订单金额 */
	public String getMoney() {
		return orderMoney;
	}

	/** 还需支付的金额: 0 时只用余额支付 */
	public String getPrice() {
		return needMoney;
	}
}
