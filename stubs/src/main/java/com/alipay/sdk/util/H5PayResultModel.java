package com.alipay.sdk.util;

/**
 * Stand-in for the Alipay SDK's H5 payment result (com.alipay.sdk.util.H5PayResultModel).
 */
public class H5PayResultModel {

	private final String resultCode;
	private final String returnUrl;

	public H5PayResultModel(String resultCode, String returnUrl) {
		this.resultCode = resultCode;
		this.returnUrl = returnUrl;
	}

	/** "9000" paid, "6001" not paid */
	public String getResultCode() {
		return resultCode;
	}

	/** The page to show after paying; empty when not paid. */
	public String getReturnUrl() {
		return returnUrl;
	}
}
