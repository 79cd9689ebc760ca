/*
 * Runs a WeChat payment as an AsyncTask. onPreExecute and onPostExecute call the trigger on the
 * main thread around the background pay call, and the boolean result goes out as a local
 * broadcast. Of the parameters, only index 0 (the order address) and index 3 (the amount) reach
 * WxPayService.pay.
 */
package com.obdera.pay.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.pay.billing.WxPayService;

/**
 * 微信支付：参数为 {下单地址, PERSONAL_KEY3, sid, 金额, 个人密钥, 平台, 设备号, 用户 id, 版本}；
 * 付款结果以本地广播 "包名.action.WXPayResult"（布尔值 WXPayResult）发给页面
 */
public class WxPayTask extends AsyncTask<String, Void, Boolean> {

	private final Context context;
	private final String appId;
	private final WxPayTrigger trigger;

	public WxPayTask(Context context, String appId, WxPayTrigger trigger) {
		this.context = context;
		this.appId = appId;
		this.trigger = trigger;
	}

	@Override
	protected void onPreExecute() {
		trigger.onStart();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return new WxPayService().pay(params[0], params[3]);
	}

	@Override
	protected void onPostExecute(Boolean paid) {
		trigger.onFinish();
		// onFinish runs before the broadcast. The action is prefixed with the package name, e.g.
		// "com.example.app.action.WXPayResult", and LocalBroadcastManager delivers it only to
		// receivers registered with it in this process.
		Intent result = new Intent(context.getPackageName() + ".action.WXPayResult");
		result.putExtra("WXPayResult", paid.booleanValue());
		LocalBroadcastManager.getInstance(context).sendBroadcast(result);
	}
}
