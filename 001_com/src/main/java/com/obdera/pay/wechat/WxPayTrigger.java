/*
 * Hooks that WxPayTask calls on the main thread just before and just after the payment.
 */
package com.obdera.pay.wechat;

/**
 * 微信支付开始和结束时页面要做的事（显示、关闭进度框）
 */
public abstract class WxPayTrigger {

	public abstract void onStart();

	public abstract void onFinish();
}
