/*
 * Starts the Tencent X5 environment with the application context, so an Activity passed in is not
 * handed on.
 */
package com.obdera.web;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

/**
 * X5内核初始化
 */
public class X5Initializer {

	public static void init(Context context, QbSdk.PreInitCallback callback) {
		QbSdk.initX5Environment(context.getApplicationContext(), callback);
	}
}
