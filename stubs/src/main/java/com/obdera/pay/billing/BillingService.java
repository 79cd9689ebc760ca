package com.obdera.pay.billing;

/**
 * Stand-in base of the billing services the order screen pays through (Alipay, UnionPay, WeChat pay,
 * account balance and study card). The real services cannot be had here: each stand-in answers unpaid
 * unless a test has set it to paid.
 */
public abstract class BillingService {

	/** Pays an order; true when the service took the money. */
	public boolean pay(String orderNo, String money) {
		return isPaid();
	}

	/** Whether the order is paid at this service. */
	public boolean query(String orderNo) {
		return isPaid();
	}

	protected abstract boolean isPaid();
}
