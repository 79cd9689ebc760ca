/*
 * Base for screens whose display is a separate ActivityView object instead of a layout set by the
 * activity itself. In onCreate, createView builds the view and attaches it to the activity. Then
 * the presenter, the shared Volley request queue and the AppSettings instance are assigned, and
 * only after that is super.onCreate called. Subclasses override only the lifecycle hooks they
 * need. They get helpers to open another activity and to show a MessageTip notice.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.obdera.chinalawedu.phone.app.config.AppSettings;
import com.obdera.chinalawedu.phone.user.util.ActivityPresenter;
import com.obdera.chinalawedu.phone.user.view.ActivityView;
import com.obdera.chinalawedu.phone.user.view.MessageTip;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;

/**
 * 基类
 * 
 */
public abstract class BaseInjectActivity extends BaseActivity {

	/** 界面辅助，继承类可直接使用 */
	public ActivityPresenter presenter;
	/** 网络请求 */
	protected RequestQueue requestQueue;
	/** 配置 */
	protected AppSettings dataManager;

	/**
	 * Left empty because the ActivityView returned by createView supplies the screen content, so
	 * no layout is set here.
	 */
	@Override
	protected void initContentView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the view is attached before any setup done by the base
		// class.
		ActivityView view = createView();
		if (view != null) {
			view.attach(this);
		}
		// These fields are assigned ahead of super.onCreate, so any hook that call reaches already
		// sees them set.
		presenter = new ActivityPresenter(this);
		requestQueue = BaseApplication.getInstance().getRequestQueue();
		dataManager = AppSettings.getInstance();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 在基类onCreate方法中、调用super.onCreate之前执行
	 * 
	 * @return 该activity的显示view
	 */
	protected abstract ActivityView createView();

	/**
	 * The empty hooks below are defaults, so a subclass overrides only the ones it uses.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void release() {
	}

	/** 打开一个新的Activity,不带extra */
	public void openActivity(Class<?> activity) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}

	protected void showDialog(int title, int content) {
		// The tip is built on the application context, not the activity.
		new MessageTip(getApplicationContext()).setTitle(title).setContent(content).show();
	}

	/** 显示一个通知消息 */
	public void showMessage(int content) {
		// Title is passed as 0, so only the content resource is supplied.
		showDialog(0, content);
	}

}
