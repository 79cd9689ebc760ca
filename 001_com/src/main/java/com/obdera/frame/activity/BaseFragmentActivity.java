/*
 * Lighter base for FragmentActivity pages. onCreate sets context and a tag equal to the simple
 * class name, takes the shared volley queue, then runs four hooks. onDestroy cancels queued
 * requests carrying that tag, so requests a subclass adds under its class name end with the page.
 */
package com.obdera.frame.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.RequestQueue;

/**
 * 带 Fragment 的页面基类；onCreate 依次调用 initHandler、initData、findViews、setListeners，onDestroy 调用 release
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected Context context;
	protected String tag;
	/** 应用共用的 volley 请求队列 */
	protected RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		tag = getClass().getSimpleName();
		BaseApplication app = BaseApplication.getInstance();
		// Before the application's onCreate has run, getInstance is null and requestQueue stays
		// null, so onDestroy skips the cancel.
		if (app != null) {
			requestQueue = app.getRequestQueue();
		}
		initHandler();
		initData();
		findViews();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		release();
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
		super.onDestroy();
	}

	protected void initHandler() {
	}

	protected void initData() {
	}

	protected void findViews() {
	}

	protected void setListeners() {
	}

	protected void release() {
	}
}
