package com.obdera.pay.billing;

/**
 * Stand-in for WeChat pay (the WeChat open SDK), a billing service: answers unpaid. Only a test may set it to paid.
 */
public class WxPayService extends BillingService {

	private static volatile boolean paid;

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	@Override
	protected boolean isPaid() {
		return paid;
	}
}
