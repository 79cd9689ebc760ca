/*
 * Plain holder of order totals: an order count and four float amounts.
 */
package com.obdera.chinalawedu.phone.shopping.bean;

/**
 * 订单金额(OrderWidget24 显示)
 */
public class OrderAmount {
	public int orderNum;
	public float orderMoney;
	public float needMoney;
	public float cardBalance;
	public float accountBalance;
}
