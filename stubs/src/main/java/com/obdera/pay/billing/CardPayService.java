package com.obdera.pay.billing;

/**
 * Stand-in for payment with a study card (recharge) at the shop's billing server, a billing service: answers unpaid. Only a test may set it to paid.
 */
public class CardPayService extends BillingService {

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
