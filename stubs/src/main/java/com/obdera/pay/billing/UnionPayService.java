package com.obdera.pay.billing;

/**
 * Stand-in for the UnionPay payment plug-in (UPPayAssistEx), a billing service: answers unpaid. Only a test may set it to paid.
 */
public class UnionPayService extends BillingService {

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
