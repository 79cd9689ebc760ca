/*
 * Holds the paying user's uid and a context passed at construction. Only the uid can be read back,
 * through getUid.
 */
package com.obdera.chinaacc.phone.shopping.request;

import android.content.Context;

/**
 * 余额支付：付款的用户
 */
public class AccountPayRequest {

	private final String uid;
	private final Context context;

	public AccountPayRequest(String uid, Context context) {
		this.uid = uid;
		this.context = context;
	}

	public String getUid() {
		return uid;
	}
}
